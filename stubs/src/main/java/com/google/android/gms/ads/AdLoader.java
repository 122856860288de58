// Stand-in for the Google Mobile Ads SDK: native loads fill unless the ad unit id is empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest adRequest) {
        final String adUnitId = builder.adUnitId;
        final AdListener adListener = builder.adListener;
        final NativeAd.OnNativeAdLoadedListener nativeListener = builder.nativeListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any non-empty ad unit id fills on the next main-loop turn, with no network request;
            // the AdRequest argument is ignored.
            if (TextUtils.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad(LoadAdError.noFill(adUnitId));
            } else {
                nativeListener.onNativeAdLoaded(new NativeAd(adUnitId));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private AdListener adListener = new AdListener() {
        };
        private NativeAd.OnNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener nativeListener) {
            this.nativeListener = nativeListener;
            return this;
        }

        /** Options only tune media playback, which the stand-in has none of. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
