/*
 * Translates text typed by the user between English and Odia and shows the result with its elapsed
 * time, plus share and copy actions. The keyboard's search key and the translate button both call
 * translateLanguage. That method starts a countdown timer to measure elapsed time, then passes the
 * text and the current language pair to Translator. Its success callback stops the timer, resets
 * the button and progress bar, and reveals the result card with staggered scale animations; its
 * failure callback does the same resets but hides the card. The language pair, the last translated
 * input and the final output live in fields shared by the click handlers.
 */
package com.galbero.chse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.galbero.chse.translation.Translator;

public class ActivityTranslation extends ActivityBase {
    TextView tvResult, tvResultTimer, tvTranslateBt;
    /**
     * Replaced by each runTranslateTimer call and cancelled by either Translator callback.
     */
    CountDownTimer countDownTimer;
    /**
     * Elapsed-time label text, rewritten on every timer tick and read by onSuccess.
     */
    String stringTranslationTimer;
    ImageView imgResultWriteNote, imgResultShare, imgResultCopy;
    LinearLayout tvResultTimerAILayout, itemCardResult;
    LinearLayout btTranslate;
    LinearProgressIndicator pbTranslateProgress;

    TextInputEditText etInput;
    /**
     * Language codes start as "en" to "or" and are swapped as a pair by the switch button;
     * stringTranslatedLast holds the input of the last successful translation.
     */
    String stringTranslatedLast, stringTranslationInput, stringLanguageInput = "en", stringLanguageOutput = "or";
    ImageView imgLanguageSwitch;
    /**
     * Stays null until the first successful translation; the share and copy handlers read it.
     */
    String stringTranslatedFinal;
    TextView tvLanguageInput, tvLanguageOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation);
        setupTitle("Quick Translation");
        initializeVariables();
        setupVariableClicks();
    }

    private void initializeVariables() {
        etInput = findViewById(R.id.etInput);
        etInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Sets the keyboard's input class without changing how the field renders text, working
        // with the search action set just above.
        etInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        btTranslate = findViewById(R.id.btTranslate);
        tvLanguageInput = findViewById(R.id.tvLanguageInput);
        tvLanguageOutput = findViewById(R.id.tvLanguageOutput);
        itemCardResult = findViewById(R.id.itemCardResult);
        tvResult = findViewById(R.id.tvResult);
        tvResultTimer = findViewById(R.id.tvResultTimer);
        tvTranslateBt = findViewById(R.id.tvTranslateBt);
        tvResultTimerAILayout = findViewById(R.id.tvResultTimerAILayout);
        pbTranslateProgress = findViewById(R.id.pbTranslateProgress);
        imgLanguageSwitch = findViewById(R.id.imgLanguageSwitch);
        imgResultWriteNote = findViewById(R.id.imgResultWriteNote);
        imgResultShare = findViewById(R.id.imgResultShare);
        imgResultCopy = findViewById(R.id.imgResultCopy);
    }

    private void setupVariableClicks() {
        // The search key starts a translation; returning true consumes the event, and any other
        // action returns false so default handling still runs.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    translateLanguage();
                    return true;
                }
                return false;
            }
        });

        btTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateLanguage();
            }
        });

        imgLanguageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes and labels change together so they always agree; any input code other than
                // "en" resets the pair to English to Odia.
                if (stringLanguageInput.equals("en")) {
                    stringLanguageInput = "or";
                    stringLanguageOutput = "en";
                    tvLanguageInput.setText("ODIA");
                    tvLanguageOutput.setText("ENGLISH");
                } else {
                    stringLanguageInput = "en";
                    stringLanguageOutput = "or";
                    tvLanguageInput.setText("ENGLISH");
                    tvLanguageOutput.setText("ODIA");
                }
            }
        });

        imgResultWriteNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imgResultShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the last successful translation to any app that accepts plain text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Translated note");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, stringTranslatedFinal);
                startActivity(sharingIntent);
            }
        });

        imgResultCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Places the last successful translation on the clipboard and confirms with a
                // short toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", stringTranslatedFinal);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ActivityTranslation.this, "Translation has been copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the field and validates it, then starts the timer when needed and asks Translator for
     * the result in the currently selected direction.
     */
    private void translateLanguage() {
        hideKeyboard();
        stringTranslationInput = etInput.getText().toString();
        // Empty input only shows an error on the field and never reaches Translator.
        if (stringTranslationInput.length() < 1) {
            etInput.setError("Oh no. Type something!");
        } else {
            // The timer, the "TRANSLATING..." label and the progress bar start only when the text
            // differs from the last successful input; for repeated text the existing timer is
            // cancelled again and the label keeps its previous value.
            if (stringTranslatedLast == null || !stringTranslatedLast.equals(stringTranslationInput)) {
                runTranslateTimer();
            }
            new Translator(stringLanguageInput, stringLanguageOutput, stringTranslationInput).setTranslateListener(new Translator.TranslateListener() {
                @Override
                public void onSuccess(String translatedText) {

                    Log.d("logTranslator", "Text: " + translatedText);
                    stringTranslatedFinal = translatedText;
                    stringTranslatedLast = stringTranslationInput;
                    // Stopping the timer freezes stringTranslationTimer at its most recent tick,
                    // so the label shows that tick's value rather than the exact finish time.
                    countDownTimer.cancel();
                    tvResultTimer.setText("Translated in " + stringTranslationTimer);
                    displayResultLayout(true);

                    //Remove bottom pb
                    tvTranslateBt.setText("TRANSLATE NOW");
                    pbTranslateProgress.setVisibility(View.GONE);
                    tvResult.setText(translatedText);
                }

                @Override
                public void onFailure(String message) {
                    // stringTranslatedLast is left unchanged, so retrying the same text after a
                    // failure restarts the timer.
                    countDownTimer.cancel();
                    Log.d("logTranslationTime", "Error Time");
                    displayResultLayout(false);

                    //Remove bottom pb
                    tvTranslateBt.setText("TRANSLATE NOW");
                    pbTranslateProgress.setVisibility(View.GONE);
                    tvResult.setText(message);
                    tvResultTimer.setText("Something is wrong!");
                }
            });
        }
    }

    /**
     * Success shows the card and animates the header and two tool icons with rising durations of
     * 800, 1000 and 1200 ms, so they pop in one after another; failure hides the whole card.
     */
    private void displayResultLayout(boolean isResultOk) {
        if (isResultOk) {
            itemCardResult.setVisibility(View.VISIBLE);
            //TOOLHEADER
            animateViewBubbleC(tvResultTimerAILayout);

            //TOOLLIST
            animateViewBubbleD(imgResultShare);
            animateViewBubbleE(imgResultCopy);
        } else {
            itemCardResult.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these helpers makes the view visible and scales it from zero to full size around its
     * centre with an overshoot; they differ only in duration, from 400 ms for A to 1400 ms for F
     * in 200 ms steps.
     */
    public static void animateViewBubbleA(View v) {

        v.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        anim.setInterpolator(new OvershootInterpolator());

        v.startAnimation(anim);
    }

    public static void animateViewBubbleB(View v) {

        v.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(600);
        anim.setInterpolator(new OvershootInterpolator());

        v.startAnimation(anim);
    }

    public static void animateViewBubbleC(View v) {

        v.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(800);
        anim.setInterpolator(new OvershootInterpolator());

        v.startAnimation(anim);
    }

    public static void animateViewBubbleD(View v) {

        v.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setInterpolator(new OvershootInterpolator());

        v.startAnimation(anim);
    }

    public static void animateViewBubbleE(View v) {

        v.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1200);
        anim.setInterpolator(new OvershootInterpolator());

        v.startAnimation(anim);
    }

    public static void animateViewBubbleF(View v) {

        v.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1400);
        anim.setInterpolator(new OvershootInterpolator());

        v.startAnimation(anim);
    }

    /**
     * Shows the busy state and replaces any running timer with a fresh one-minute countdown whose
     * ticks turn elapsed time into a label such as "3.0s".
     */
    private void runTranslateTimer() {
        tvTranslateBt.setText("TRANSLATING...");
        pbTranslateProgress.setVisibility(View.VISIBLE);
        Log.d("logTranslation", "Timer started");
        tvResultTimer.setText("Translating, wait...");
        // Cancelling first keeps two timers from writing the label at once.
        if (countDownTimer != null) countDownTimer.cancel();
        // Total of 60000 ms with a tick every 1000 ms, so the label changes about once a second.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 57000 ms left gives timePassed 3000, seconds 3 and tenths 0, so the label
                // reads "3.0s".
                final long timePassed = 60000 - millisUntilFinished;
                // The modulo 60 keeps seconds below 60; within this one-minute countdown the
                // elapsed seconds never reach that.
                final int seconds = (int) (timePassed / 1000) % 60;
                final int tenths = (int) (timePassed % 1000) / 100;
                stringTranslationTimer = seconds + "." + tenths + "s";
                // The first tick arrives almost immediately, with timePassed under 100, which
                // would read "0.0s"; it is replaced by "0.01s".
                if (timePassed < 100) {
                    stringTranslationTimer = "0.01s";
                }
            }

            @Override
            public void onFinish() {
                Log.d("logTranslation", "Finish");
                // Once the full minute passes, the label is fixed at "1.00m" for any later
                // success.
                stringTranslationTimer = "1.00m";
            }
        };
        countDownTimer.start();
    }
}
