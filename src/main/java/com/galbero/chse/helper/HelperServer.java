/*
 * Loads the app info from ActivityConfig.URL_HOST. getAppInfo reads the body with readUrl on a new
 * thread, parses it with parseApp and posts either the result or the error message to the listener
 * on the main thread. parseApp needs the arrays "slider", "notifications" and "books"; titles are
 * required, and other fields default to empty or false. Books nest: an entry with a "files" array
 * is a folder whose entries are parsed the same way.
 */
package com.galbero.chse.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galbero.chse.ActivityConfig;
import com.galbero.chse.listener.ListenerApp;
import com.galbero.chse.model.ModelApp;
import com.galbero.chse.model.ModelList;
import com.galbero.chse.model.ModelNotification;
import com.galbero.chse.model.ModelSlider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fetches the app info JSON from ActivityConfig.URL_HOST and answers on the main thread.
 */
public class HelperServer {
    Context context;

    public HelperServer(Context context) {
        this.context = context;
    }

    public void getAppInfo(ListenerApp listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ModelApp modelApp = parseApp(new JSONObject(readUrl(ActivityConfig.URL_HOST)));
                handler.post(() -> listener.onResponse(modelApp));
            } catch (IOException | JSONException e) {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // on.
                handler.post(() -> listener.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /**
     * Reads the whole body as UTF-8; an HTTP error status is an IOException with that status.
     */
    public static String readUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds are allowed to connect and twenty between reads; a timeout surfaces as an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            // Any status of 400 or above is an error, and the body is then not read; for example,
            // a 404 gives "HTTP 404 Not Found".
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // The connection is closed whether reading succeeds or throws.
            connection.disconnect();
        }
    }

    static ModelApp parseApp(JSONObject json) throws JSONException {
        ArrayList<ModelSlider> sliders = new ArrayList<>();
        JSONArray sliderArray = json.getJSONArray("slider");
        for (int i = 0; i < sliderArray.length(); i++) {
            JSONObject item = sliderArray.getJSONObject(i);
            // A slider item without "title" fails the whole parse; a missing "description",
            // "image" or "link" becomes an empty string, and a missing "post" becomes false.
            sliders.add(new ModelSlider(item.getString("title"), item.optString("description"),
                    item.optString("image"), item.optString("link"), item.optBoolean("post")));
        }
        ArrayList<ModelNotification> notifications = new ArrayList<>();
        JSONArray notificationArray = json.getJSONArray("notifications");
        for (int i = 0; i < notificationArray.length(); i++) {
            JSONObject item = notificationArray.getJSONObject(i);
            notifications.add(new ModelNotification(item.getString("title"), item.optString("description"),
                    item.optString("image"), item.optString("link"), item.getLong("timestamp")));
        }
        return new ModelApp(sliders, parseBooks(json.getJSONArray("books")), notifications);
    }

    private static ArrayList<ModelList> parseBooks(JSONArray array) throws JSONException {
        ArrayList<ModelList> books = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            JSONArray files = item.optJSONArray("files");
            // The folder flag comes from whether "files" is present, not from its size, so an
            // empty "files" array still gives a folder with zero entries.
            books.add(new ModelList(item.getString("title"), item.optString("description"), item.optString("link"),
                    files != null, item.optBoolean("premium"),
                    files != null ? parseBooks(files) : new ArrayList<>()));
        }
        return books;
    }
}
