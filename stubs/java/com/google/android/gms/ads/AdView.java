/*
 * Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt). Every load
 * answers "no fill" unless a test sets AdRequest.fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view of the ad size's height once filled. */
public class AdView extends View {
    String adUnitId;
    AdSize adSize;
    AdListener adListener;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answer(new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
                setVisibility(VISIBLE);
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (adListener != null) adListener.onAdFailedToLoad(loadAdError);
            }
        }, this);
    }
}
