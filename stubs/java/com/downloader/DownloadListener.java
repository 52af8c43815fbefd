/*
 * Stand-in for the downloader library (not served here): a small working replacement that
 * downloads over HTTP into a folder, with callbacks on the main thread.
 */
package com.downloader;

public interface DownloadListener {
    void onStart();

    void onProgress(Progress progress);

    void onComplete();

    void onError(Error error);
}
