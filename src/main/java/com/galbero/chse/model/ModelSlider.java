/*
 * A slider item from the app info: a title, description, image and link, with post marking an item
 * that is shown as a post. It is Serializable so that it, or a subclass such as ModelNotification,
 * can be passed as the "modelPost" extra.
 */
package com.galbero.chse.model;

import java.io.Serializable;

/**
 * A slider item: a post (opened in ActivityPostDetail as "modelPost") or a link.
 */
public class ModelSlider implements Serializable {
    String title, description, image, link;
    boolean post;

    public ModelSlider(String title, String description, String image, String link, boolean post) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.link = link;
        this.post = post;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean isPost() {
        return post;
    }
}
