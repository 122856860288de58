/*
 * Handles the full-screen events of the app-open ad owned by AppOpenManager. Closing the ad clears
 * the shared static ad and flags, then asks the manager to load the next one with a freshly
 * resolved provider key and unit ID. A failure to show only clears the ad and the showing flag,
 * and starts no new load.
 */
package app.ads;

import static app.ads.AdUtils.adConfig;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pellaro.calls.livevideocall.ads_manage.AppOpenManager;
import com.pellaro.calls.livevideocall.ads_manage.MyApplication;

public class AppOpenManagerCallback extends FullScreenContentCallback {
    public final AppOpenManager appOpenManager;

    public AppOpenManagerCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        // The static ad and showing flag are cleared before fetchAd, so the manager does not treat
        // the dismissed ad as still present or on screen.
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        // Both loading flags are reset so the new fetch below is not blocked by a load still
        // marked as running.
        adConfig.appOpenLoading = false;
        adConfig.appOpenRetrying = false;
        Log.e("AppOpenManager", "10 fetchAd: onAdDismissed App Open");
        // The provider key and unit ID are looked up from the application instance, not the
        // activity, because the ad has already closed.
        String adProviderKey = AdUtils.getAdKey(MyApplication.instance);
        String adUnitId = AdUtils.getAdId(MyApplication.instance, adProviderKey);

        appOpenManager.fetchAd(adUnitId, adProviderKey);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Unlike dismissal, this leaves appOpenLoading and appOpenRetrying unchanged and does not
        // call fetchAd.
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
