/*
 * Checks that an app-open ad appears when the app comes back to the foreground, using
 * ActivitySettings as the screen. The helper starts the screen and lets the first foreground pass.
 * It then sends the screen to the background and back, and reads a preference keyed by today's
 * date plus "_app_open" as the sign that an ad was shown.
 */
package com.galbero.chse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galbero.chse.helper.HelperDB;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

public class AppOpenAdTest extends AppTestBase {

    /** The first foreground loads an app-open ad, the next one shows it, unless the flag is cleared. */
    private boolean appOpenAdShownOnSecondForeground() throws Exception {
        ActivityController<ActivitySettings> screen = controller(ActivitySettings.class, new Intent());
        idleFor(100);
        screen.pause().stop().restart().resume();
        idleFor(100);
        return new HelperDB(screen.get()).getBoolean(LocalDate.now() + "_app_open", false);
    }

    @Test
    public void appOpenAdIsOfferedWhenTheAppComesToTheForeground() throws Exception {
        AdRequest.fill = true;
        assertTrue(appOpenAdShownOnSecondForeground());
    }

    @Test
    public void appOpenAdIsNotOfferedAfterAnInAppScreenClearedTheFlag() throws Exception {
        AdRequest.fill = true;
        // Clearing the flag stops MyApplication from handing the foreground activity to
        // AppOpenAdManager.
        ActivityConfig.CAN_DISPLAY_APP_OPEN_AD = false;
        assertFalse(appOpenAdShownOnSecondForeground());
    }
}
