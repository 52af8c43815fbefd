package com.galbero.chse.model;

/**
 * A notification travels as "modelPost" like a slider post, so it is one, with its time added.
 */
public class ModelNotification extends ModelSlider {
    long timestamp;

    public ModelNotification(String title, String description, String image, String link, long timestamp) {
        super(title, description, image, link, true);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
