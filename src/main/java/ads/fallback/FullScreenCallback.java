/*
 * Carries a Google interstitial's full-screen events back into navigation. It keeps the activity
 * and intent it was built with. A dismissed ad and an ad that fails to show both pass that pair to
 * AdUtils.openNext, while a successful show only logs. InterstitialAdLoader.loadGoogleAd attaches
 * one of these to each loaded ad before showing it.
 */
package ads.fallback;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.AdUtils;

public class FullScreenCallback extends FullScreenContentCallback {
    private final Activity activity;
    private final Intent intent;

    public FullScreenCallback(Activity activity, Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdUtils.log("LoadDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
        AdUtils.openNext(activity, intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdUtils.log("LoadDialogAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
        AdUtils.openNext(activity, intent);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdShowedFullScreenContent: Google InterstitialAd");
    }
}
