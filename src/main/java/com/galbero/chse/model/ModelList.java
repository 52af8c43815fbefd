/*
 * One entry of the book tree: either a folder that holds its entries in files, or a document
 * reached through its link. It is Serializable so it can travel as an intent extra, nested files
 * included. fileName stays null until a download or the library sets it.
 */
package com.galbero.chse.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A book list entry: a folder with its files, or a document file.
 */
public class ModelList implements Serializable {
    String title, description, link, fileName;
    boolean folder, premium;
    ArrayList<ModelList> files;

    public ModelList(String title, String description, String link, boolean folder, boolean premium, ArrayList<ModelList> files) {
        this.title = title;
        this.description = description;
        this.link = link;
        this.folder = folder;
        this.premium = premium;
        this.files = files;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isPremium() {
        return premium;
    }

    public ArrayList<ModelList> getFiles() {
        return files;
    }

    /**
     * Counts direct entries only, not nested ones; a document built by the server parser or the
     * library has an empty list, so it gives 0.
     */
    public int getCount() {
        return files.size();
    }
}
