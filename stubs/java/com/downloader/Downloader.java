/*
 * Stand-in for the downloader library (not served here): a small working replacement that
 * downloads over HTTP into a folder, with callbacks on the main thread.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: the body goes to "<file>.part" and is renamed when complete, so an interrupted
 * download never looks finished.
 */
public class Downloader {
    final String url;
    final File file;

    Downloader(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public static Downloader download(String url, String dirPath, String fileName) {
        return new Downloader(url, new File(dirPath, fileName));
    }

    public void start(DownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code >= 400) {
                    String message = code + " " + connection.getResponseMessage();
                    main.post(() -> listener.onError(new Error(message)));
                    return;
                }
                long total = connection.getContentLengthLong();
                long current = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        Progress progress = new Progress(current, total);
                        main.post(() -> listener.onProgress(progress));
                    }
                }
                if (!part.renameTo(file)) throw new IOException("Cannot write " + file);
                main.post(listener::onComplete);
            } catch (IOException e) {
                part.delete();
                main.post(() -> listener.onError(new Error(e.getMessage())));
            }
        }).start();
    }
}
