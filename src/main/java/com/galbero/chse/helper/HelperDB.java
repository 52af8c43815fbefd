/*
 * Stores simple settings and the library of downloaded documents in the private "helper_db"
 * preferences. The library is one JSON array string under "library"; each record holds the title,
 * description, link, premium flag and file name. Adding first drops any record with the same file
 * name, and removing drops records whose file name is the last path segment of the link, so each
 * file name appears once.
 */
package com.galbero.chse.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbero.chse.model.ModelList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Settings kept across launches, and the library of downloaded documents, keyed by file name.
 */
public class HelperDB {
    private static final String KEY_LIBRARY = "library";
    SharedPreferences preferences;

    public HelperDB(Context context) {
        // Every HelperDB, on any context, reads and writes the same preferences file, so instances
        // need not be shared.
        preferences = context.getSharedPreferences("helper_db", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but later reads through the same preferences see
        // the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public ArrayList<ModelList> getListLibrary() {
        ArrayList<ModelList> list = new ArrayList<>();
        JSONArray array = readLibrary();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Records are rebuilt as documents, never folders, with an empty file list; a missing
            // field becomes an empty string or false.
            ModelList modelList = new ModelList(item.optString("title"), item.optString("description"),
                    item.optString("link"), false, item.optBoolean("premium"), new ArrayList<>());
            modelList.setFileName(item.optString("fileName"));
            list.add(modelList);
        }
        return list;
    }

    /**
     * A document downloaded again replaces its earlier record.
     */
    public void addToListLibrary(ModelList modelList) {
        // Dropping the earlier record first keeps one record per file name; the new record goes at
        // the end, so the list runs in the order documents were added.
        JSONArray array = withoutFile(modelList.getFileName());
        try {
            array.put(new JSONObject()
                    .put("title", modelList.getTitle())
                    .put("description", modelList.getDescription())
                    .put("link", modelList.getLink())
                    .put("premium", modelList.isPremium())
                    .put("fileName", modelList.getFileName()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString(KEY_LIBRARY, array.toString()).apply();
    }

    /**
     * Catalogue entries carry no file name, so the record is matched by the name of its link.
     */
    public void removeFromListLibrary(ModelList modelList) {
        String fileName = HelperDownloader.getFileNameFromUrl(modelList.getLink());
        preferences.edit().putString(KEY_LIBRARY, withoutFile(fileName).toString()).apply();
    }

    private JSONArray withoutFile(String fileName) {
        JSONArray array = readLibrary();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (!fileName.equals(array.optJSONObject(i).optString("fileName"))) kept.put(array.opt(i));
        }
        return kept;
    }

    private JSONArray readLibrary() {
        try {
            // An absent key reads as "[]" and unreadable text gives an empty array, so callers
            // always get a list.
            return new JSONArray(preferences.getString(KEY_LIBRARY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
