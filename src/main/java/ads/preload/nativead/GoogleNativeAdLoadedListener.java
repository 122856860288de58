/*
 * Puts each Google native ad it receives into NativeAdPreloader.preloadedAd, replacing any earlier
 * one, for showPreloadNativeAd to display.
 */
package ads.preload.nativead;

import com.google.android.gms.ads.nativead.NativeAd;

import app.ads.AdUtils;

public final class GoogleNativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        AdUtils.log("NatiPreloadAdFailMeth", "onNativeAdLoaded: Google Native");
        NativeAdPreloader.preloadedAd = nativeAd;
    }
}
