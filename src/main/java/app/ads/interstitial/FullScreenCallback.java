/*
 * Receives fullscreen events of a Google Mobile Ads interstitial. When the ad leaves the screen,
 * whether dismissed or failing to show, it sends the user on through AdUtils.openNext, using the
 * activity and intent captured at construction.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.AdUtils;

public class FullScreenCallback extends FullScreenContentCallback {
    /**
     * Fixed at construction and handed to openNext, so the callback continues to the screen that
     * was pending when the ad was loaded.
     */
    public final Activity activity;
    public final Intent intent;

    public FullScreenCallback(Activity activity, Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
        AdUtils.dismissLoadingDialog();
        AdUtils.openNext(activity, intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdUtils.log("LoadDialogAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
        // No ad covers the screen, so the user moves on as after a dismissal.
        AdUtils.openNext(activity, intent);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdShowedFullScreenContent: Google InterstitialAd");
    }
}
