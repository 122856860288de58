package lib.internal.app.ads.state;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Ad and call flags shared by the screens; one field each, so a value written by one screen is the
 * value another reads.
 */
public class AdFlags {
    /**
     * The server address, the BASE_URL preference (it ends in "/"); BaseActivity sets it whenever a
     * screen is created.
     */
    public static String baseUrl;
    /**
     * Set when a call screen leaves its call; reset() clears it before the next call begins.
     */
    public static boolean callEnded;
    public static boolean adsInitialized;
    public static boolean refreshAds;
    public static boolean adsReloadPending;
    /**
     * Screens registered so that later flows can find and close them. It exists from the start,
     * since most screens add to it without calling initActivities.
     */
    public static ArrayList<Activity> activities = new ArrayList<>();

    public static void reset() {
        callEnded = false;
    }

    /**
     * Creates the list only if it is missing, so screens already registered stay in it.
     */
    public static void initActivities() {
        if (activities == null) {
            activities = new ArrayList<>();
        }
    }
}
