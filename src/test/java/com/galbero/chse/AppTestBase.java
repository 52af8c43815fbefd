package com.galbero.chse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.galbero.chse.helper.HelperServer;
import com.galbero.chse.listener.ListenerApp;
import com.galbero.chse.model.ModelApp;
import com.galbero.chse.translation.Translator;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apphost.AppHost;

/**
 * Runs the app against the app host stand-in on 127.0.0.1; the settings that the app keeps for
 * the process are reset for each test (the app info stays for screens left open by earlier tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppHost host;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        host = AppHost.start();
        ActivityConfig.URL_HOST = host.url("/app.json");
        Translator.URL_TRANSLATE = host.url("/translate");
        ActivityConfig.DARK_MODE = false;
        ActivityConfig.CAN_DISPLAY_APP_OPEN_AD = true;
        ActivityConfig.AD_BANNER_ADAPTIVE_COUNT = 0;
        AdRequest.fill = false;
        AppHost.translateDelayMillis = 0;
    }

    /** Screens are destroyed before the night mode is reset, so none is recreated after its test. */
    @After
    public void stopHost() {
        host.stop();
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The app info as the splash leaves it for the other screens. */
    protected ModelApp loadApp() throws InterruptedException {
        ModelApp[] answer = new ModelApp[1];
        new HelperServer(RuntimeEnvironment.getApplication()).getAppInfo(new ListenerApp() {
            @Override
            public void onResponse(ModelApp modelApp) {
                answer[0] = modelApp;
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> answer[0] != null);
        ActivityConfig.modelApp = answer[0];
        return answer[0];
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        return controller;
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** The next activity that the screen started, waiting for delayed starts. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
