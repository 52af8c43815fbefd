/*
 * Keeps at most one app open ad in memory, loads it through the Mobile Ads SDK and shows it full
 * screen over a given activity. loadAd stores the ad and stamps loadTime, and isAdAvailable
 * accepts the ad only while it is under four hours old. showAdIfAvailable shows that ad, or starts
 * a load when none is usable so that a later call can show it. The isLoadingAd and isShowingAd
 * flags are set and cleared around the SDK callbacks so loads and shows do not overlap, and each
 * show records a per-day flag in HelperDB.
 */
package com.galbero.chse.admob;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.galbero.chse.ActivityConfig;
import com.galbero.chse.helper.HelperDB;

import java.time.LocalDate;

public class AppOpenAdManager {

    /**
     * 4 h × 60 min × 60 s × 1000 ms = 14,400,000 ms, which fits in an int before it is widened to
     * long.
     */
    private static final long AD_EXPIRATION_TIME = 4 * 60 * 60 * 1000;
    HelperDB helperDB;
    AppOpenAd appOpenAd = null;
    boolean isLoadingAd = false;
    boolean isShowingAd = false;
    final Context myApplication;

    public AppOpenAdManager(Context context) {
        helperDB = new HelperDB(context);
        myApplication = context;
    }

    /**
     * Taken from SystemClock.elapsedRealtime, which keeps counting through device sleep, so wall
     * clock changes do not affect the age check.
     */
    private long loadTime = 0;

    public interface ListenerAd{
        void onAdLoaded();
        void onAdFailed();
    }
    public void loadAd(ListenerAd listener) {
        Log.d("logActAppDatay","loadAd");
        // Returning here keeps a single request in flight and keeps a still-fresh ad from being
        // replaced.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        Log.d("logActAppDatay","Request Ad");
        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(myApplication, ActivityConfig.ADMOB_APP_OPEN[0], request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                if(listener != null){
                    listener.onAdLoaded();
                }
                Log.d("logActAppDatay","onAdLoaded");
                appOpenAd = ad;
                loadTime = SystemClock.elapsedRealtime();
                isLoadingAd = false;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("logActAppDatay","onAdFailedToLoad: " + loadAdError.getMessage());
                if(listener != null){
                    listener.onAdFailed();
                }
                // Cleared on failure as well, otherwise every later loadAd call would return early
                // and never retry.
                isLoadingAd = false;
            }
        });
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasAdLoadedRecently();
    }

    /**
     * Example: an ad loaded 3 h 59 min ago passes, while one loaded 4 h ago (14,400,000 ms) fails
     * because the comparison is strict.
     */
    private boolean wasAdLoadedRecently() {
        return (SystemClock.elapsedRealtime() - loadTime) < (AD_EXPIRATION_TIME);
    }

    public void showAdIfAvailable(
            final Activity activity) {
        if(isShowingAd){
            return;
        }
        // With no fresh ad, the call only starts a load, and nothing appears until a later call
        // finds the ad ready.
        if (!isAdAvailable()) {
            loadAd(null);
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the shown ad makes isAdAvailable false, so the next showAdIfAvailable
                // call triggers a fresh load.
                appOpenAd = null;
                isShowingAd = false;
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("logActAppDatay","onAdFailedToShowFullScreenContent");
                appOpenAd = null;
                isShowingAd = false;
                loadAd(null);
            }
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        appOpenAd.show(activity);
        // The key is today's ISO date (yyyy-MM-dd) followed by "_app_open", so one flag exists per
        // calendar day.
        helperDB.putBoolean(LocalDate.now().toString() + "_app_open",true);
    }



}
