/*
 * Callbacks for the outcome of an ad load and for the ad's impression.
 */
package com.galbero.chse.listener;

public interface ListenerAdMob {
    void onAdLoaded();

    void onAdFailed();

    void onAdImpression();
}
