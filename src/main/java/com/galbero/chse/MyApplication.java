/*
 * Process-wide setup. OneSignal starts with the app id, and lifecycle callbacks count the started
 * activities. When the count moves from none to one, the app is coming to the foreground, and the
 * current activity is handed to AppOpenAdManager while ActivityConfig.CAN_DISPLAY_APP_OPEN_AD is
 * set.
 */
package com.galbero.chse;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galbero.chse.admob.AppOpenAdManager;
import com.onesignal.OneSignal;

/**
 * Starts OneSignal, and offers an app-open ad each time the app comes to the foreground while
 * ActivityConfig.CAN_DISPLAY_APP_OPEN_AD is set.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    AppOpenAdManager appOpenAdManager;
    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.initWithContext(this, ActivityConfig.ONESIGNAL_APP_ID);
        appOpenAdManager = new AppOpenAdManager(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first started activity brings the app to the foreground.
        if (startedActivities++ == 0 && ActivityConfig.CAN_DISPLAY_APP_OPEN_AD) {
            appOpenAdManager.showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Going from one screen to another starts the new screen before the old one stops, so the
        // count stays above 0 and no ad is offered in between.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
