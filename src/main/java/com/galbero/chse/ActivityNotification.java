/*
 * Lists the notifications of the app info already held in ActivityConfig.modelApp, in the order
 * the host sent them, through AdapterNotification in a vertical list.
 */
package com.galbero.chse;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbero.chse.adapter.AdapterNotification;

/**
 * The notifications of the app info, newest as the host lists them.
 */
public class ActivityNotification extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setupTitle("Notifications");
        setupAppTheme();

        RecyclerView itemList = findViewById(R.id.itemList);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        // ActivityConfig.modelApp must already be set before this screen opens, because the screen
        // does not fetch the app info itself.
        itemList.setAdapter(new AdapterNotification(this, ActivityConfig.modelApp.getModelNotificationList()));
    }

    private void setupAppTheme() {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every other system UI flag on the window,
        // such as a light status bar flag.
        if (ActivityConfig.DARK_MODE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
