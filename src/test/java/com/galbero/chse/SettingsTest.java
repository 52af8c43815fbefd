/*
 * Checks settings. The dark-mode switch saves app_night_mode in HelperDB and sets night mode at
 * once, and the splash screen later restores ActivityConfig.DARK_MODE from that saved value. A
 * policy row opens its link.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.galbero.chse.helper.HelperDB;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

    @Test
    public void darkModeSwitchIsSavedForTheNextStart() throws Exception {
        ActivitySettings settings = start(ActivitySettings.class, new Intent());
        settings.findViewById(R.id.itemDarkMode).performClick();
        assertTrue(new HelperDB(settings).getBoolean("app_night_mode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The static flag is reset so that only the splash screen's read of the saved value can
        // set it back.
        ActivityConfig.DARK_MODE = false;
        controller(ActivitySplash.class, new Intent());
        assertTrue(ActivityConfig.DARK_MODE);
    }

    @Test
    public void policyRowsOpenTheirLinks() throws Exception {
        // The link is pointed at the host before the screen starts.
        ActivityConfig.REFUND_POLICY = host.url("/refund");
        ActivitySettings settings = start(ActivitySettings.class, new Intent());
        settings.findViewById(R.id.itemRefundPolicy).performClick();
        Intent link = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(host.url("/refund"), link.getDataString());
    }
}
