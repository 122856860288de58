// Stand-in for the Google Mobile Ads SDK.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }

    /** The error every stand-in load reports for a null or empty ad unit id. */
    public static LoadAdError noFill(String adUnitId) {
        return new LoadAdError("No fill for ad unit id \"" + adUnitId + "\"");
    }
}
