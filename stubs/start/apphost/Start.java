/*
 * The start (the host's part, no test): starts the app host stand-in on 127.0.0.1, points the app
 * at it, and launches the manifest's launcher activity under Robolectric, Android's stand-in here,
 * following each activity that a screen starts until Home shows. It prints what each screen shows.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.galbero.chse.ActivityConfig;
import com.galbero.chse.ActivityHome;
import com.galbero.chse.translation.Translator;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.start();
        ActivityConfig.URL_HOST = host.url("/app.json");
        Translator.URL_TRANSLATE = host.url("/translate");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = null;
            for (int i = 0; i < 300 && intent == null && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                if (screen != ActivityHome.class) intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
        }
        host.stop();
    }

    /** Shown texts in layout order; the slider's pages all, one line each. */
    static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof SliderView) {
            ViewGroup slider = (ViewGroup) view;
            for (int i = 0; i < slider.getChildCount(); i++) {
                TextView title = slider.getChildAt(i).findViewById(com.galbero.chse.R.id.itemTitle);
                System.out.println("slide " + (i + 1) + ": " + title.getText());
            }
        } else if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
