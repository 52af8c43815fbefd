/*
 * Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt). Every load
 * answers "no fill" unless a test sets AdRequest.fill.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** What the stand-in's full-screen ads share: show() runs the callbacks on the main thread. */
public abstract class FullScreenAd {
    FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    protected void show(Activity activity, Runnable whileShowing) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (callback != null) callback.onAdImpression();
            if (whileShowing != null) whileShowing.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
