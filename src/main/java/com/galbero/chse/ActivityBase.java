/*
 * Base for the app's screens: subclasses inherit keyboard hiding, title and back-button wiring, a
 * transparent progress dialog and a timed error message on a TextInputLayout. Static helpers
 * animate views in by scaling or fading, return the folder for downloaded files named by
 * ActivityConfig.APP_FOLDER, and turn a date into a string of letters. The only per-instance state
 * is the progress dialog, which showProgressBar creates and hideProgressBar dismisses. setupTitle
 * and setupBackButton look views up by id, so they must run after setContentView.
 */
package com.galbero.chse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.galbero.chse.listener.ListenerClick;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityBase extends AppCompatActivity {

    /**
     * Holds only the most recently created progress dialog; each showProgressBar call replaces it,
     * so hideProgressBar closes just that latest one.
     */
    AlertDialog dialogProgress;

    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With nothing focused, a new unattached View is used so the token lookup below has a
        // non-null receiver instead of throwing.
        if (view == null) view = new View(this);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setupBackButton() {
        ImageView itemBack = findViewById(R.id.itemBack);
        // Layouts without itemBack are allowed: the lookup returns null and no listener is set.
        // When the view is present, a tap finishes this activity.
        if (itemBack != null) {
            itemBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setupTitle(String title) {
        // Unlike the back button, itemTitle is required: without it findViewById returns null and
        // setText throws.
        TextView itemTitle = findViewById(R.id.itemTitle);
        itemTitle.setText(title);
        // Setup Back Button
        setupBackButton();
    }

    public void showProgressBar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        builder.setView(view);
        dialogProgress = builder.create();
        // A transparent window background shows only the inflated dialog_progress layout, without
        // the default dialog frame.
        dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProgress.show();
    }

    public void hideProgressBar() {
        if (dialogProgress != null && dialogProgress.isShowing()) dialogProgress.dismiss();
    }

    public void setFontBold(TextView textView) {
        // Bold is applied to the bundled font_normal face rather than the view's current typeface,
        // so any other family on the view is replaced.
        textView.setTypeface(Typeface.create(getResources().getFont(R.font.font_normal), Typeface.BOLD));
    }

    public void setTextInputLayoutError(final TextInputLayout textInputLayout, String errorMessage) {
        textInputLayout.setError(errorMessage);
        // new Handler() binds to the calling thread's Looper, so this must run on the UI thread.
        // After 2600 ms the message is cleared and setErrorEnabled(false) removes the space kept
        // for it. Each call posts its own clear, so a second error set within that window is
        // cleared by the first call's timer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
            }
        }, 2600);
    }

    /**
     * Replaces the view's click listener. A tap plays a 300 ms overshoot pop from 90% to full size
     * about the view's centre, and the caller's listener runs 310 ms later, just after the
     * animation ends, so the action follows the visible bounce.
     */
    public static void animateViewBubble(View view, ListenerClick listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                view.setVisibility(View.VISIBLE);
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        0.9f, 1f,
                        0.9f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                scaleAnimation.setDuration(300);
                scaleAnimation.setInterpolator(new OvershootInterpolator());
                view.startAnimation(scaleAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(view);
                    }
                }, 310);
            }
        });
    }

    /**
     * Pops the view in from zero size about its centre, with overshoot, over 400 ms. B, C and D
     * below differ only in taking 600, 800 and 1000 ms, so calling A to D on sibling views makes
     * them appear one after another.
     */
    public static void animateViewBubbleA(View view) {
        view.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(scaleAnimation);
    }

    public static void animateViewBubbleB(View view) {
        view.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(600);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(scaleAnimation);
    }

    public static void animateViewBubbleC(View view) {
        view.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(800);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(scaleAnimation);
    }

    public static void animateViewBubbleD(View view) {
        view.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(scaleAnimation);
    }

    /**
     * Only animates alpha up to 1, so the view must already have a lower alpha for a fade to show.
     * The ViewPropertyAnimator starts by itself, so no start() call is needed. B to D take 400,
     * 600 and 800 ms.
     */
    public static void animateViewFadeA(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1).setDuration(200);
    }

    public static void animateViewFadeB(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1).setDuration(400);
    }

    public static void animateViewFadeC(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1).setDuration(600);
    }

    public static void animateViewFadeD(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1).setDuration(800);
    }

    /**
     * Returns the app-specific external files subfolder named by APP_FOLDER, creating it and any
     * missing parents. This storage needs no runtime permission and is removed when the app is
     * uninstalled.
     */
    public static File getAppFolderForDownloads(Context context) {
        // Get the app-specific external files directory
        File appDirectory = context.getExternalFilesDir(ActivityConfig.APP_FOLDER);
        // Create the folder if it doesn't exist
        if (!appDirectory.exists()) appDirectory.mkdirs();
        return appDirectory;
    }

    /**
     * The date is formatted in the default time zone as day, month, four-digit year, 24-hour hour
     * and minute. Each digit d is then replaced by the letter at index d in letterMap, which gives
     * twelve letters for a four-digit year. For example, a time of 15:30 makes the result end in
     * BFDA.
     */
    public static String convertDateToText(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmm"); // Format for ddMMyyyyHHmm
        String formattedDate = sdf.format(date); // Get date as string (e.g., "041220241530")

        char[] letterMap = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J'}; // Letter mapping for 0-9

        StringBuilder result = new StringBuilder();
        for (char ch : formattedDate.toCharArray()) {
            int digit = Character.getNumericValue(ch); // Get the digit (0-9)
            result.append(letterMap[digit]); // Map digit to corresponding letter
        }
        return result.toString();
    }

}
