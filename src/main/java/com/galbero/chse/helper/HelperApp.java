/*
 * Converts dp to pixels for the context's screen density, rounded; for example, 8 dp at density
 * 2.5 gives 20.
 */
package com.galbero.chse.helper;

import android.content.Context;

public class HelperApp {
    Context context;

    public HelperApp(Context context) {
        this.context = context;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
