package com.galbero.chse.helper;

import android.content.Context;

public class HelperTime {

    /**
     * "just now" under a minute, then whole minutes, hours or days ago. The timestamp is in
     * milliseconds since the epoch.
     */
    public static String getTimeAgo(long timestamp, Context context) {
        long minutes = (System.currentTimeMillis() - timestamp) / 60000;
        if (minutes < 1) return "just now";
        if (minutes < 60) return plural(minutes, "minute");
        if (minutes < 60 * 24) return plural(minutes / 60, "hour");
        return plural(minutes / (60 * 24), "day");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
