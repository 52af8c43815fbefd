/*
 * Holds app-wide settings as public static, non-final fields: endpoint and contact strings, lists
 * of ad unit ids, numbers that pace ads, feature switches and a shared ModelApp. Because nothing
 * is final, any class can change a value at runtime, and every reader then sees the change.
 */
package com.galbero.chse;

import com.galbero.chse.model.ModelApp;

public class ActivityConfig {
    public static String URL_HOST = "https://app-host.example/app_json/chse.json";
    public static String WHATSAPP_NUMBER = "+910000000000";
    public static String WHATSAPP_MESSAGE = "CHSE Books:-";
    public static String PRIVACY_POLICY = "https://stackoverflow.com/";
    public static String TERMS_CONDITIONS = "https://stackoverflow.com/";
    public static String REFUND_POLICY = "https://stackoverflow.com/";
    public static String SUPPORT_EMAIL = "support@app-host.example";

    public static String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    /**
     * Arrays of ad unit ids: three for banners, three for interstitials, and one each for app-open
     * and rewarded ads.
     */
    public static String[] ADMOB_BANNER = new String[]{
            "YOUR_ADMOB_BANNER_ID_1",
            "YOUR_ADMOB_BANNER_ID_2",
            "YOUR_ADMOB_BANNER_ID_3"
    };
    public static String[] ADMOB_INTERSTITIAL = new String[]{
            "YOUR_ADMOB_INTERSTITIAL_ID_1",
            "YOUR_ADMOB_INTERSTITIAL_ID_2",
            "YOUR_ADMOB_INTERSTITIAL_ID_3",
    };
    public static String[] ADMOB_APP_OPEN = new String[]{
            "YOUR_ADMOB_APP_OPEN_ID"
    };
    public static String[] ADMOB_REWARD_AD = new String[]{
            "YOUR_ADMOB_REWARD_AD_ID"
    };

    public static boolean OFFLINE_MODE = false;

    /**
     * Subfolder name that ActivityBase.getAppFolderForDownloads passes to getExternalFilesDir.
     */
    public static String APP_FOLDER = "CHSE books";

    public static int AD_FULLSCREEN_PDF_VIEWER_MAIN = 2;
    public static int AD_FULLSCREEN_PDF_VIEWER_START = 0;

    /**
     * ActivityDownloader preloads a fullscreen ad when its visit counter modulo MAIN equals START.
     * With 3 and 0 this happens on the first, fourth and seventh visit, and so on. START must stay
     * below MAIN, or the test never passes.
     */
    public static int AD_FULLSCREEN_DOWNLOADER_MAIN = 3;
    public static int AD_FULLSCREEN_DOWNLOADER_START = 0;

    /**
     * Read by ActivityDownloader.setupAppTheme.
     */
    public static boolean DARK_MODE = false;

    public static boolean CAN_DISPLAY_APP_OPEN_AD = true;

    public static int AD_INTERSTITIAL_COUNT = 0;
    public static int AD_INTERSTITIAL_INTERVAL = 1;

    public static int AD_BANNER_ADAPTIVE_COUNT = 0;

    /**
     * Null until some code assigns it, and shared by every screen because it is static.
     */
    public static ModelApp modelApp;

}
