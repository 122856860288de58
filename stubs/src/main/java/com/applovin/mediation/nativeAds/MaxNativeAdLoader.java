// Stand-in for the AppLovin MAX SDK: native loads fill unless the ad unit id is empty.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final MaxNativeAdView nativeAdView) {
        // Any non-empty ad unit id fills here on the next main-loop turn, with no network request,
        // so this stub never reports a no-fill for a valid id.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onNativeAdLoadFailed(adUnitId, () -> "No fill for ad unit id \"" + adUnitId + "\"");
            } else {
                nativeAdView.render(adUnitId);
                listener.onNativeAdLoaded(nativeAdView, new MaxAd() {
                });
            }
        });
    }
}
