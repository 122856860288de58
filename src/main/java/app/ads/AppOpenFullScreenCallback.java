/*
 * Shows an app-open ad launched from the splash load flow: when the ad is dismissed or fails to
 * show, it hands off to AdUtils.continueAfterAd with the activity and unit ID kept by the splash
 * load callback.
 */
package app.ads;

import static app.ads.AdUtils.log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenFullScreenCallback extends FullScreenContentCallback {

    public final AdUtils.SplashAppOpenLoadCallback callback;

    public AppOpenFullScreenCallback(AdUtils.SplashAppOpenLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        log("OnlyAdsCallMethod", "AppOpenAd: close ad app_open_onstart");
        AdUtils.continueAfterAd(callback.activity, callback.adUnitId);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        log("OnlyAdsCallMethod", "AppOpenAd: Fail 1 app_open_onstart");
        // Failure to show goes down the same continuation as a normal close, so the splash flow
        // moves on either way.
        AdUtils.continueAfterAd(callback.activity, callback.adUnitId);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
