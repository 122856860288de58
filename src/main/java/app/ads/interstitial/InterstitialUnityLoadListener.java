/*
 * Handles the result of a Unity placement load. On success it shows the ad through
 * InterstitialAdLoader's shared show listener; on failure it stops the timeout and hands over to
 * FallbackAdLoader, guarded by adFinished.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.misc.Utilities;

import app.ads.AdUtils;

public final class InterstitialUnityLoadListener implements IUnityAdsLoadListener {
    public final Activity activity;
    public final Intent intent;
    public final String adType;

    public InterstitialUnityLoadListener(Activity activity, Intent intent, String adType) {
        this.activity = activity;
        this.intent = intent;
        this.adType = adType;
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        AdUtils.log("LoadDialogAd", "onUnityAdsReady: " + placementId);
        final String adPlacementId = placementId;
        // Dialog and show calls are posted to the UI thread.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Acts only on the fullscreen placement and only while unityLocalReady is set;
                // clearing it means a repeated load event or the UnityAdTimer no longer acts on
                // this request.
                if (adPlacementId.equals(InterstitialAdLoader.currentActivity.getResources().getString(R.string.unity_ad_placement_fullscreen)) && AdUtils.unityLocalReady) {
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();
                    AdUtils.unityLocalReady = false;
                    if (!AdUtils.adFinished)
                        UnityAds.show(InterstitialAdLoader.currentActivity, adPlacementId, InterstitialAdLoader.unityShowListener);
                }
            }
        });
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        AdUtils.log("LoadDialogAd", "onUnityAdsError: 2222" + message);
        AdUtils.cancelTimer();
        // Setting adFinished before the fallback keeps a repeated failure from starting it twice.
        if (!AdUtils.adFinished) {
            AdUtils.adFinished = true;
            FallbackAdLoader.showOnFailAd(activity, intent, adType);

        }
    }


}
