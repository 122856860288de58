/*
 * Attached to each back-press Google interstitial before it is shown. Whether the ad is dismissed
 * or fails to show, it closes the loading dialog and finishes the activity, so a Google show
 * failure does not reach FallbackAds.
 */
package ads.backpress;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public class GoogleAdCallback extends FullScreenContentCallback {
    public final Activity activity;

    public GoogleAdCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("LoadBackButtonDialogAd","onAdDismissedFullScreenContent: Google InterstitialAd");
        // loadGoogleAd does not dismiss the loading dialog when the ad loads, so the dialog is
        // closed here once the ad goes away.
        AdUtils.dismissLoadingDialog();
        BackButtonAdHelper.finishActivity(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdUtils.log("LoadBackButtonDialogAd","onAdFailedToShowFullScreenContent: Google InterstitialAd");
        AdUtils.dismissLoadingDialog();
        BackButtonAdHelper.finishActivity(activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("LoadBackButtonDialogAd","onAdShowedFullScreenContent: Google InterstitialAd");
    }
}
