/*
 * Saves a document from its link into the app's download folder and reports each step to a
 * ListenerDownloader. A file already present under the same name is not fetched again; the
 * listener gets onDownloadExist and then onDownloadComplete. A finished download is recorded in
 * the HelperDB library with its file name before onDownloadComplete is called.
 */
package com.galbero.chse.helper;

import android.content.Context;
import android.net.Uri;

import com.downloader.DownloadListener;
import com.downloader.Downloader;
import com.downloader.Progress;
import com.galbero.chse.ActivityBase;
import com.galbero.chse.listener.ListenerDownloader;
import com.galbero.chse.model.ModelList;

import java.io.File;

/**
 * Downloads documents into the app's download folder under the name taken from their link, and
 * records finished ones in the library.
 */
public class HelperDownloader {
    Context context;

    public HelperDownloader(Context context) {
        this.context = context;
    }

    /**
     * The last path segment of the link, without query: "https://host/b/physics.pdf?v=2" gives
     * "physics.pdf".
     */
    public static String getFileNameFromUrl(String link) {
        // A link with no path segments gives null.
        return Uri.parse(link).getLastPathSegment();
    }

    public void downloadDocument(ModelList modelList, ListenerDownloader listener) {
        String fileName = getFileNameFromUrl(modelList.getLink());
        File folder = ActivityBase.getAppFolderForDownloads(context);
        File file = new File(folder, fileName);
        // The check is by name only, so a different link ending in the same name counts as already
        // downloaded.
        if (file.exists()) {
            listener.onDownloadExist();
            listener.onDownloadComplete(Uri.fromFile(file));
            return;
        }
        Downloader.download(modelList.getLink(), folder.getPath(), fileName).start(new DownloadListener() {
            @Override
            public void onStart() {
                listener.onDownloadStart();
            }

            @Override
            public void onProgress(Progress progress) {
                listener.onDownloadProgress(progress);
            }

            @Override
            public void onComplete() {
                // The file name is set on the passed entry itself, so the caller's object carries
                // it afterwards.
                modelList.setFileName(fileName);
                new HelperDB(context).addToListLibrary(modelList);
                listener.onDownloadComplete(Uri.fromFile(file));
            }

            @Override
            public void onError(com.downloader.Error error) {
                listener.onDownloadError(error);
            }
        });
    }
}
