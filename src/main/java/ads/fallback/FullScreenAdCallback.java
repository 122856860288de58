/*
 * Ends the Google fallback interstitial. Once the ad is dismissed or cannot be shown, it closes
 * the loading dialog and finishes the activity held by the load handler that created it.
 * InterstitialFallback.loadGoogle attaches it after a successful load, so that activity is the one
 * the ad was loaded for.
 */
package ads.fallback;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public   class FullScreenAdCallback extends FullScreenContentCallback{
        private static final String TAG = "AdFailBackButtonAd";

        /**
         * Load handler that created this callback; only its activity is read, to know which screen
         * to finish.
         */
        public final InterstitialFallback.InterstitialLoadHandler owner;

        public FullScreenAdCallback(InterstitialFallback.InterstitialLoadHandler owner) {
            this.owner = owner;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress onAdDismissedFullScreenContent: Google InterstitialAd");
            AdUtils.dismissLoadingDialog();
            // The activity finishes on dismissal, or on a show failure below, since the load
            // timer was cancelled beforehand.
            BackButtonAdHelper.finishActivity(owner.activity);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            AdUtils.log(TAG, "onAdFailedToShowFullScreenContent: Google InterstitialAd");
            AdUtils.dismissLoadingDialog();
            BackButtonAdHelper.finishActivity(owner.activity);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d(TAG, "onAdShowedFullScreenContent: Google InterstitialAd");
        }
    }
