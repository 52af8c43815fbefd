/*
 * Shows one post, the ModelSlider passed as the "modelPost" extra, as a title, a description and
 * an image that Glide loads with a divider colour shown while loading.
 */
package com.galbero.chse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbero.chse.model.ModelSlider;

/**
 * Shows the "modelPost" passed by the slider or a notification: title, image and text.
 */
public class ActivityPostDetail extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // A ModelNotification is accepted here as well, since it extends ModelSlider.
        ModelSlider modelPost = (ModelSlider) getIntent().getSerializableExtra("modelPost");
        setupTitle(modelPost.getTitle());
        setupAppTheme();

        TextView itemDescription = findViewById(R.id.itemDescription);
        itemDescription.setText(modelPost.getDescription());
        ImageView itemImage = findViewById(R.id.itemImage);
        // The placeholder colour fills the view until the image arrives.
        Glide.with(this).load(modelPost.getImage()).placeholder(R.color.colorDivider).into(itemImage);
    }

    private void setupAppTheme() {
        if (ActivityConfig.DARK_MODE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
