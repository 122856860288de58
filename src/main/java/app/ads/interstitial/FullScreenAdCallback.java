/*
 * Google full-screen callback that sends the user on to the stored intent's screen once the
 * interstitial is dismissed or fails to show. Being displayed is only logged. loadGoogleAd
 * attaches one of these to each loaded ad before calling show.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.AdUtils;

public class FullScreenAdCallback extends FullScreenContentCallback {
    public final Activity parent;
    public final Intent intent;

    public FullScreenAdCallback(Activity parent, Intent intent) {
        this.parent = parent;
        this.intent = intent;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdUtils.log("LoadDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
        // Navigation waits for dismissal, so the next screen opens only after the ad closes.
        AdUtils.openNext(parent, intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdUtils.log("LoadDialogAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
        AdUtils.openNext(parent, intent);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdShowedFullScreenContent: Google InterstitialAd");
    }
}
