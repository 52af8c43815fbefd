/*
 * Download events: start, progress, completion with the saved file's URI, an error, or a file
 * already present; pause and cancel are declared as well.
 */
package com.galbero.chse.listener;

import android.net.Uri;

import com.downloader.Progress;

public interface ListenerDownloader {
    void onDownloadExist();

    void onDownloadStart();

    void onDownloadPause();

    void onDownloadCancel();

    void onDownloadProgress(Progress progress);

    void onDownloadComplete(Uri uri);

    void onDownloadError(com.downloader.Error error);
}
