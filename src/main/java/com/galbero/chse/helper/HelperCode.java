package com.galbero.chse.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HelperCode {

    /**
     * URL-encodes text for a query value, e.g. "CHSE Books:-" gives "CHSE+Books%3A-".
     */
    public static String convertToUrlFormat(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
