/*
 * Checks ActivitySplash. It loads the host's app info into ActivityConfig.modelApp, counts the
 * open and starts home. When the user comes back to it, it shows a closing view and finishes. If
 * the host is unreachable, it shows a toast and finishes without starting anything. It also
 * applies a saved night mode at start.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.galbero.chse.helper.HelperDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestBase {

    @Test
    public void startOpensHomeWithTheHostsAppInfoAndBackFromHomeCloses() throws Exception {
        ActivityController<ActivitySplash> splash = controller(ActivitySplash.class, new Intent());
        Intent home = nextStarted(splash.get());
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertEquals("New books for 2026", ActivityConfig.modelApp.getModelSliderList().get(0).getTitle());
        // Fresh storage makes this the first counted open.
        assertEquals(1, new HelperDB(splash.get()).getInt("appOpenedCount", 0));

        // Pausing and resuming acts as a return from home: the closing view shows and the screen
        // then finishes.
        splash.pause().resume();
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.itemClosingApp).getVisibility());
        waitFor(() -> splash.get().isFinishing());
    }

    @Test
    public void unreachableHostShowsFailureAndCloses() throws Exception {
        host.stop();
        ActivitySplash splash = controller(ActivitySplash.class, new Intent()).get();
        waitFor(splash::isFinishing);
        // The toast comes first, and no screen is started.
        assertEquals("Failed to connect with app server!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void savedNightModeIsApplied() throws Exception {
        new HelperDB(RuntimeEnvironment.getApplication()).putBoolean("app_night_mode", true);
        controller(ActivitySplash.class, new Intent());
        assertTrue(ActivityConfig.DARK_MODE);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
