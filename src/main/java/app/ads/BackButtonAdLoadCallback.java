/*
 * Receives the result of the back-button app-open ad load. On failure it removes the loading
 * dialog and finishes the activity. On success it attaches BackButtonFullScreenCallback, removes
 * the dialog and shows the ad, so the activity finishes only after the ad closes.
 */
package app.ads;

import static app.ads.AdUtils.dismissLoadingDialog;
import static app.ads.AdUtils.log;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class BackButtonAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final Activity activity;

    public BackButtonAdLoadCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        log("BackButtonAd", "AppOpenAd: Fail 2 app_open_onstart");
        dismissLoadingDialog();
        BackButtonAdHelper.finishActivity(activity);
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        log("BackButtonAd", "AppOpenAd: Loaded ad app_open_onstart");
        // The callback is attached before show so that a close or show failure can still finish
        // the stored activity.
        appOpenAd.setFullScreenContentCallback(new BackButtonFullScreenCallback(this));
        dismissLoadingDialog();
        appOpenAd.show(activity);
    }
}
