/*
 * A single click callback that receives the clicked view.
 */
package com.galbero.chse.listener;

import android.view.View;

public interface ListenerClick {
    void onClick(View view);
}
