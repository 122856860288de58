// Stand-in for the Google Mobile Ads SDK: loads fill unless the ad unit id is empty; show reports
// shown, then dismissed, with no ad activity.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The context and request are ignored; only whether the ad unit id is empty decides between
     * fill and no fill.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(LoadAdError.noFill(adUnitId));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is unused, unlike the real SDK, which presents the ad over it; with no callback
     * set, this only logs.
     */
    public void show(Activity activity) {
        Log.i("AdStandIn", "shown google interstitial " + adUnitId);
        final FullScreenContentCallback shown = callback;
        if (shown != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(shown::onAdShowedFullScreenContent);
            handler.post(shown::onAdDismissedFullScreenContent);
        }
    }
}
