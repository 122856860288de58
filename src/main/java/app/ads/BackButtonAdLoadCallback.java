package app.ads;

import static app.ads.AdUtils.dismissLoader;
import static app.ads.AdUtils.logDebug;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app open ad for a back press and finishes the activity afterward.
 */
public final class BackButtonAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final Activity activity;

    public BackButtonAdLoadCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        logDebug("BackButtonAd", "AppOpenAd: Fail 2 app_open_onstart");
        dismissLoader();
        BackButtonAdHelper.finishActivity(activity);
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        logDebug("BackButtonAd", "AppOpenAd: Loaded ad app_open_onstart");
        // The callback is attached before showing so the dismissal finishes the activity.
        appOpenAd.setFullScreenContentCallback(new BackButtonFullScreenCallback(this));
        // The loader is closed before showing so it does not sit above the ad.
        dismissLoader();
        appOpenAd.show(activity);
    }
}
