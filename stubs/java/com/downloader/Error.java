/*
 * Stand-in for the downloader library (not served here): a small working replacement that
 * downloads over HTTP into a folder, with callbacks on the main thread.
 */
package com.downloader;

public class Error {
    final String serverErrorMessage;

    public Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
