/*
 * Checks ActivityTranslation against the host's translate endpoint. English to Odia by button
 * shows the result and a timer, and the result can be shared or copied. Swapped languages
 * translate with the keyboard's search key. Empty input gets a field error, a failed request shows
 * its message, and a slow reply is timed. translate starts the screen, types the text and presses
 * the button; text reads a TextView's text.
 */
package com.galbero.chse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import apphost.AppHost;

public class TranslationTest extends AppTestBase {

    private ActivityTranslation translate(String text) {
        ActivityTranslation screen = start(ActivityTranslation.class, new Intent());
        ((EditText) screen.findViewById(R.id.etInput)).setText(text);
        screen.findViewById(R.id.btTranslate).performClick();
        return screen;
    }

    private static String text(ActivityTranslation screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void typedEnglishComesBackInOdiaToShareAndCopy() throws Exception {
        ActivityTranslation screen = translate("I read a book");
        waitFor(() -> text(screen, R.id.tvResult).length() > 0);
        // The expected string is the host's reply for this input.
        assertEquals("ମୁଁ ପଢ଼େ a ବହି", text(screen, R.id.tvResult));
        assertTrue(text(screen, R.id.tvResultTimer).startsWith("Translated in "));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.itemCardResult).getVisibility());

        // Share starts an intent carrying the result as EXTRA_TEXT, and copy puts the same text on
        // the clipboard.
        screen.findViewById(R.id.imgResultShare).performClick();
        assertEquals("ମୁଁ ପଢ଼େ a ବହି", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.imgResultCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ମୁଁ ପଢ଼େ a ବହି", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void switchedLanguagesTranslateOdiaByTheSearchKey() throws Exception {
        ActivityTranslation screen = start(ActivityTranslation.class, new Intent());
        // The switch swaps the two language labels, and a second press swaps them back.
        screen.findViewById(R.id.imgLanguageSwitch).performClick();
        assertEquals("ODIA", text(screen, R.id.tvLanguageInput));
        assertEquals("ENGLISH", text(screen, R.id.tvLanguageOutput));
        EditText input = screen.findViewById(R.id.etInput);
        input.setText("ଭଲ ବହି");
        // IME_ACTION_SEARCH starts a translation just as the button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(screen, R.id.tvResult).equals("good book"));

        screen.findViewById(R.id.imgLanguageSwitch).performClick();
        assertEquals("ENGLISH", text(screen, R.id.tvLanguageInput));
    }

    @Test
    public void emptyInputAsksForTextAndFailureShowsItsMessage() throws Exception {
        ActivityTranslation screen = translate("");
        // Empty input sets an error on the field instead of sending a request.
        assertEquals("Oh no. Type something!", ((EditText) screen.findViewById(R.id.etInput)).getError().toString());

        // With the host stopped, the result starts with "Translation failed", the timer reads
        // "Something is wrong!" and the result card stays hidden.
        host.stop();
        ActivityTranslation failed = translate("hello");
        waitFor(() -> text(failed, R.id.tvResult).length() > 0);
        assertTrue(text(failed, R.id.tvResult).startsWith("Translation failed"));
        assertEquals("Something is wrong!", text(failed, R.id.tvResultTimer));
        assertEquals(View.GONE, failed.findViewById(R.id.itemCardResult).getVisibility());
    }

    @Test
    public void slowTranslationReadsWholeSecondsThenTenths() throws Exception {
        // AppHost.translateDelayMillis holds the host's reply for 500 ms.
        AppHost.translateDelayMillis = 500;
        ActivityTranslation screen = translate("hello");
        // The looper clock is advanced 3.1 s while the reply is held. The loop then idles in real
        // time, about 5 s at most, until the result arrives, and the timer must read 3.0s.
        idleFor(3100);
        for (int i = 0; i < 500 && text(screen, R.id.tvResult).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Translated in 3.0s", text(screen, R.id.tvResultTimer));
    }
}
