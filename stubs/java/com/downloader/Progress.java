/*
 * Stand-in for the downloader library (not served here): a small working replacement that
 * downloads over HTTP into a folder, with callbacks on the main thread.
 */
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
