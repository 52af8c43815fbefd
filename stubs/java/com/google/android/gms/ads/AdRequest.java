/*
 * Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt). Every load
 * answers "no fill" unless a test sets AdRequest.fill.
 */
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Only a test's own call sets this; loads then fill. */
    public static boolean fill = false;

    /** Answers a load on the main thread: the ad when filling, else a "no fill" error. */
    public static <T> void answer(AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        });
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
