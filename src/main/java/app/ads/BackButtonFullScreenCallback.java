/*
 * Closes out the back-button app-open ad: dismissal or a failure to show finishes the activity
 * kept by the BackButtonAdLoadCallback passed in, and the failure case also dismisses the loading
 * dialog.
 */
package app.ads;

import static app.ads.AdUtils.dismissLoadingDialog;
import static app.ads.AdUtils.log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class BackButtonFullScreenCallback extends FullScreenContentCallback {

    public final BackButtonAdLoadCallback loader;

    public BackButtonFullScreenCallback(BackButtonAdLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        log("BackButtonAd", "AppOpenAd: close ad app_open_onstart");
        // Finishing is delayed until the ad closes, so the user returns to the previous screen
        // rather than to this activity.
        BackButtonAdHelper.finishActivity(loader.activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        log("BackButtonAd", "AppOpenAd: Fail 1 app_open_onstart");
        dismissLoadingDialog();
        BackButtonAdHelper.finishActivity(loader.activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
