package com.galbero.chse.translation;

import android.os.Handler;
import android.os.Looper;

import com.galbero.chse.helper.HelperCode;
import com.galbero.chse.helper.HelperServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Translates text through the web translation service at URL_TRANSLATE, which answers
 * {"text": "..."} for GET ?from=..&to=..&text=..; the listener is called on the main thread.
 */
public class Translator {
    public static String URL_TRANSLATE = "https://app-host.example/translate";

    String from, to, text;

    public interface TranslateListener {
        void onSuccess(String translatedText);

        void onFailure(String message);
    }

    public Translator(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }

    /**
     * Starts the request; its one answer goes to this listener.
     */
    public void setTranslateListener(TranslateListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        String url = URL_TRANSLATE + "?from=" + from + "&to=" + to + "&text=" + HelperCode.convertToUrlFormat(text);
        new Thread(() -> {
            try {
                String translated = new JSONObject(HelperServer.readUrl(url)).getString("text");
                handler.post(() -> listener.onSuccess(translated));
            } catch (IOException | JSONException e) {
                handler.post(() -> listener.onFailure("Translation failed: " + e.getMessage()));
            }
        }).start();
    }
}
