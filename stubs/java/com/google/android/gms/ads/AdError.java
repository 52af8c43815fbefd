/*
 * Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt). Every load
 * answers "no fill" unless a test sets AdRequest.fill.
 */
package com.google.android.gms.ads;

public class AdError {
    final int code;
    final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return "com.google.android.gms.ads";
    }
}
