/*
 * Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt). Every load
 * answers "no fill" unless a test sets AdRequest.fill.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public static AdSize getPortraitInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 250);
    }

    public static AdSize getLandscapeInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 90);
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }
}
