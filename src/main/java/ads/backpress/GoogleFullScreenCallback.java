/*
 * Finishes the back-pressed activity, after dismissing the loading dialog, once a Google
 * interstitial loaded by FallbackAds.loadGoogleAd is dismissed or fails to show. One instance is
 * attached to each loaded ad and holds the activity to finish.
 */
package ads.backpress;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public class GoogleFullScreenCallback extends FullScreenContentCallback {
    public final Activity activity;

    public GoogleFullScreenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdDismissedFullScreenContent: Google InterstitialAd");

        AdUtils.dismissLoadingDialog();
        // Dismissal finishes the activity without checking isFallbackAdShowing, because the ad was
        // only shown while that flag was false.
        BackButtonAdHelper.finishActivity(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        super.onAdFailedToShowFullScreenContent(adError);
        // The timer was already cancelled, so the activity is finished here, as on dismissal.
        AdUtils.log("AdFailBackButtonAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
        AdUtils.dismissLoadingDialog();
        BackButtonAdHelper.finishActivity(activity);

    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Log.d("AdFailBackButtonAd", "onAdShowedFullScreenContent: Google InterstitialAd");

    }
}
