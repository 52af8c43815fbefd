/*
 * Checks that OneSignal is initialised by the application, and that with notifications denied and
 * disabled the home screen's first started activity is OneSignal's permission activity.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Alone in its class, so in a JVM of its own: OneSignal follows the first Application of its
 * process only.
 */
public class PushTest extends AppTestBase {

    @Test
    public void oneSignalStartsWithTheAppAndHomeAsksForThePermission() throws Exception {
        assertTrue(OneSignal.isInitialized());
        // The permission is denied and notifications are disabled before the home screen starts,
        // so the request happens as the screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        loadApp();
        ActivityHome home = start(ActivityHome.class, new Intent());
        assertEquals("com.onesignal.core.activities.PermissionsActivity", nextStarted(home).getComponent().getClassName());
    }
}
