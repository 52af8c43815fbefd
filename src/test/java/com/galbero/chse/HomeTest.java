/*
 * Checks the home screen built from the host's app data. The slider shows its items, advances on
 * its own, and opens a post or a link. Drawer entries open the library, translation and settings,
 * share the store link, send feedback, and open another app's store page. Quick cards handle
 * WhatsApp and notifications, and the title's gradient animation must stop once the activity is
 * destroyed. home loads the app data, then starts the screen. drawer opens the drawer without
 * animation, fires one menu item directly and returns the intent it started.
 */
package com.galbero.chse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galbero.chse.model.ModelSlider;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private ActivityHome home() throws Exception {
        loadApp();
        return start(ActivityHome.class, new Intent());
    }

    @Test
    public void sliderShowsTheHostsItemsCyclesAndOpensPostOrLink() throws Exception {
        ActivityHome home = home();
        SliderView slider = home.findViewById(R.id.itemSlider);
        assertEquals(2, slider.getChildCount());
        assertEquals(0, slider.getCurrentPagePosition());
        // The slider starts on page 0 and is on page 1 after 3.1 s of looper time.
        idleFor(3100);
        assertEquals(1, slider.getCurrentPagePosition());

        // The first item is a post and opens ActivityPostDetail with its ModelSlider.
        slider.getChildAt(0).performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPostDetail.class.getName(), post.getComponent().getClassName());
        assertEquals("New books for 2026", ((ModelSlider) post.getSerializableExtra("modelPost")).getTitle());

        // The second item carries a link and opens it with ACTION_VIEW.
        slider.getChildAt(1).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(host.url("/timetable"), link.getDataString());
    }

    private Intent drawer(ActivityHome home, int itemId) throws Exception {
        NavigationView navigation = home.findViewById(R.id.itemNavigation);
        ((DrawerLayout) home.findViewById(R.id.itemDrawer)).openDrawer(GravityCompat.START, false);
        // performIdentifierAction runs the item's selection handler as a tap would.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        return nextStarted(home);
    }

    @Test
    public void drawerOpensScreensAndSharesTheStoreLink() throws Exception {
        ActivityHome home = home();
        assertEquals(ActivityLibrary.class.getName(), drawer(home, R.id.itemLibrary).getComponent().getClassName());
        assertEquals(ActivityTranslation.class.getName(), drawer(home, R.id.itemTranslation).getComponent().getClassName());
        assertEquals(ActivitySettings.class.getName(), drawer(home, R.id.itemNavigationSettings).getComponent().getClassName());

        // Share wraps an ACTION_SEND in a chooser, and the inner intent in EXTRA_INTENT carries
        // the store link.
        Intent share = drawer(home, R.id.itemNavigationShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galbero.chse", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Feedback also comes as a chooser, and its inner intent is addressed to
        // ActivityConfig.SUPPORT_EMAIL.
        Intent feedback = drawer(home, R.id.itemNavigationFeedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ActivityConfig.SUPPORT_EMAIL, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The install item opens a market: URI directly, without a chooser.
        assertEquals("market://details?id=com.galbero.oav", drawer(home, R.id.itemInstall_oav).getDataString());
    }

    @Test
    public void quickCardsOpenNotificationsOrSayWhatsAppIsMissing() throws Exception {
        ActivityHome home = home();
        home.findViewById(R.id.itemCardWhatsApp).performClick();
        // No WhatsApp is installed in the test, so the card only shows a toast.
        assertEquals("WhatsApp not installed!", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.itemCardNotification).performClick();
        assertEquals(ActivityNotification.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void titleGradientMovesUntilTheScreenIsDestroyed() throws Exception {
        loadApp();
        // Frames follow the clock, so the endless animation does not run to its end at once.
        ShadowChoreographer.setPaused(true);
        ActivityController<ActivityHome> controller = controller(ActivityHome.class, new Intent());
        // The shader is read once; later checks read its local matrix, where MTRANS_X holds the
        // horizontal shift.
        Shader gradient = ((TextView) controller.get().findViewById(R.id.itemTopBarTitle)).getPaint().getShader();
        idleFor(500);
        float[] moving = shift(gradient);
        idleFor(500);
        // Two samples 500 ms apart must differ in x translation by more than 0.01.
        assertNotEquals(moving[Matrix.MTRANS_X], shift(gradient)[Matrix.MTRANS_X], 0.01f);

        // After destroy the whole matrix must stay put over another 500 ms, so the animation has
        // stopped.
        controller.pause().stop().destroy();
        float[] destroyed = shift(gradient);
        idleFor(500);
        assertArrayEquals(destroyed, shift(gradient), 0.01f);
    }

    private static float[] shift(Shader gradient) {
        // Copies the shader's local matrix into nine floats in row-major order.
        Matrix matrix = new Matrix();
        gradient.getLocalMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
