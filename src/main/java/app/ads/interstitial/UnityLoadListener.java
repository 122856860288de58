/*
 * Handles the Unity load result for the fallback chain. A loaded fullscreen placement is shown
 * through FallbackAdLoader.unityShowListener, and a failed load either continues the chain or
 * navigates. The shared AdUtils flags adFinished and unityLocalReady decide whether this listener,
 * or the timeout that ran before it, gets to act.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.misc.Utilities;

import app.ads.AdUtils;
import ads.fallback.InterstitialAdLoader;

import static app.ads.AdUtils.adFinished;
import static app.ads.AdUtils.cancelTimer;
import static app.ads.AdUtils.dismissLoadingDialog;
import static app.ads.AdUtils.openNext;
import static app.ads.AdUtils.unityLocalReady;

public final class UnityLoadListener implements IUnityAdsLoadListener {

    public final Activity activity;
    public final Intent intent;
    public final String adType;

    public UnityLoadListener(Activity activity, Intent intent, String adType) {
        this.activity = activity;
        this.intent = intent;
        this.adType = adType;
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        AdUtils.log("LoadDialogAd", "onUnityAdsReady: " + placementId);
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads for any other placement are ignored.
                if (placementId.equals(activity.getResources().getString(R.string.unity_ad_placement_fullscreen))) {
                    // Only the first matching load after showOnFailAd set unityLocalReady gets
                    // past this check. Clearing the flag also stops UnityTimeoutTimer from
                    // navigating. If the timer has already fired, adFinished is true and the ad is
                    // not shown.
                    if (unityLocalReady) {
                        cancelTimer();
                        dismissLoadingDialog();
                        unityLocalReady = false;
                        if (!adFinished) UnityAds.show(activity, placementId, FallbackAdLoader.unityShowListener);
                    }
                }
            }
        });
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        AdUtils.log("LoadDialogAd", "onUnityAdsError: 2222" + message);
        dismissLoadingDialog();
        cancelTimer();
        // Once the timeout has navigated, a failure does nothing further.
        if (!adFinished) {
            if (AdUtils.canFallback()) {
                // The chain continues after Unity with the failed ad type.
                InterstitialAdLoader.showOnFailAd(activity, intent, adType);
            } else {
                // Marked finished so that a later load callback will not show an ad.
                adFinished = true;
                openNext(activity, intent);
            }
        }
    }
}
