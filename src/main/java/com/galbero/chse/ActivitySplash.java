package com.galbero.chse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.helper.HelperServer;
import com.galbero.chse.listener.ListenerApp;
import com.galbero.chse.model.ModelApp;

/**
 * Entry screen: applies the saved night mode, counts opens, then fetches app info and either opens
 * home or closes the app.
 */
public class ActivitySplash extends ActivityBase {
    TextView itemClosingApp;
    HelperServer helperServer;
    HelperDB helperDB;
    boolean canAutoClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Handling dark mode manually
        if (savedInstanceState == null) {
            // Night mode is set before super.onCreate so this first inflation already uses it. On
            // recreation the static DARK_MODE flag from the fresh start still holds.
            helperDB = new HelperDB(this);
            if (helperDB.getBoolean("app_night_mode", false)) {
                ActivityConfig.DARK_MODE = true;
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                ActivityConfig.DARK_MODE = false;
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Initialize helpers
        helperServer = new HelperServer(this);
        // Created again because the one above exists only on a fresh start. The open count below
        // also rises when the activity is recreated.
        helperDB = new HelperDB(this);
        // Count how many times app is opened
        helperDB.putInt("appOpenedCount", helperDB.getInt("appOpenedCount", 0) + 1);
        // Initializing functions
        setupAppTheme();
        setupViewAnimation();
        setupAppServer();
    }

    private void setupAppTheme() {
        // In dark mode, clear the light system bar flags
        if (ActivityConfig.DARK_MODE) {
            // SYSTEM_UI_FLAG_VISIBLE (zero) clears every system UI flag, including the light status
            // bar flag, so bar icons are drawn light.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void setupViewAnimation() {
        itemClosingApp = findViewById(R.id.itemClosingApp);
    }

    private void setupAppServer() {
        Log.d("logHomeData", "setupAppServer");

        // Delay loading for 800 milliseconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check if server is reachable, if not, exit app
                helperServer.getAppInfo(new ListenerApp() {
                    @Override
                    public void onResponse(ModelApp modelApp) {
                        // Set before starting home so that returning here from home makes
                        // onPostResume close the app.
                        canAutoClose = true;

                        // Setup home with app information
                        ActivityConfig.modelApp = modelApp;
                        Intent intent = new Intent(ActivitySplash.this, ActivityHome.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(ActivitySplash.this, "Failed to connect with app server!", Toast.LENGTH_LONG).show();
                        finishAffinity();
                    }
                });
            }
        }, 800);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Only true after home was launched. The label shows for 600 ms before the whole task
        // closes.
        if (canAutoClose && !isDestroyed()) {
            // Show "Closing app"
            itemClosingApp.setVisibility(View.VISIBLE);

            // Delay loading for 600 milliseconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAffinity();
                }
            }, 600);
        }
    }

}
