/*
 * Settings screen with a dark mode switch and three policy links. The switch saves its state under
 * "app_night_mode", updates the process-wide ActivityConfig.DARK_MODE and applies the night mode
 * at once. Each link opens its address in another app through ACTION_VIEW.
 */
package com.galbero.chse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.galbero.chse.helper.HelperDB;

/**
 * Dark mode switch, saved as "app_night_mode" for the splash, and the policy links.
 */
public class ActivitySettings extends ActivityBase {
    HelperDB helperDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupTitle("Settings");
        setupAppTheme();
        helperDB = new HelperDB(this);

        CompoundButton itemDarkMode = findViewById(R.id.itemDarkMode);
        // The switch starts from the flag held for the process rather than reading
        // "app_night_mode" itself.
        itemDarkMode.setChecked(ActivityConfig.DARK_MODE);
        itemDarkMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            helperDB.putBoolean("app_night_mode", isChecked);
            ActivityConfig.DARK_MODE = isChecked;
            // setDefaultNightMode applies to every open AppCompat activity, which may be recreated
            // to take the new theme.
            AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });

        setupLink(R.id.itemPrivacyPolicy, ActivityConfig.PRIVACY_POLICY);
        setupLink(R.id.itemTermsConditions, ActivityConfig.TERMS_CONDITIONS);
        setupLink(R.id.itemRefundPolicy, ActivityConfig.REFUND_POLICY);
    }

    /**
     * Each link is handed to whatever app handles ACTION_VIEW for its address, typically a
     * browser.
     */
    private void setupLink(int id, String link) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }

    private void setupAppTheme() {
        if (ActivityConfig.DARK_MODE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
