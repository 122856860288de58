/*
 * Receives the callbacks for one Facebook native ad load and logs each event. On success it stores
 * the ad it was built with in NativeAdPreloader.preloadedAd, where showPreloadNativeAd later finds
 * it. Errors are only logged.
 */
package ads.preload.nativead;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import app.ads.AdUtils;

public final class FacebookNativeAdListener implements NativeAdListener {
    /**
     * This is the ad stored on success, not the callback argument, so it must be the NativeAd
     * whose load this listener observes.
     */
    public final NativeAd nativeAd;

    public FacebookNativeAdListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        Log.d("NatiPreloadAdFailMeth", "onAdClicked: Facebook Native");
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        AdUtils.log("NatiPreloadAdFailMeth", "onAdLoaded: Facebook Native");
        NativeAdPreloader.preloadedAd = this.nativeAd;
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        AdUtils.log("NatiPreloadAdFailMeth", "onError: Facebook Native");
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        Log.d("NatiPreloadAdFailMeth", "onLoggingImpression: Facebook Native");
    }

    @Override
    public final void onMediaDownloaded(Ad ad) {
        Log.d("NatiPreloadAdFailMeth", "onMediaDownloaded: Facebook Native");
    }
}
