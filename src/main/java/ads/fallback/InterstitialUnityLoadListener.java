/*
 * Decides whether a loaded Unity placement is shown for the fallback path. On load it moves to the
 * UI thread and shows only when three things hold: the placement is the fullscreen one,
 * unityLocalReady is still set, and the timeout has not finished the attempt. The flag is cleared
 * before showing so the timer won't navigate afterwards. A load failure navigates at most once by
 * setting adFinished before calling openNext.
 */
package ads.fallback;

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

    public InterstitialUnityLoadListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void onUnityAdsAdLoaded(final String placementId) {
        AdUtils.log("LoadDialogAd", "onUnityAdsReady: " + placementId);
        Utilities.runOnUiThread(new Runnable() {
            public void run() {
                // A ready event for any other placement, or one that arrives while unityLocalReady
                // is false, is ignored.
                if (placementId.equals(activity.getResources().getString(R.string.unity_ad_placement_fullscreen))) {
                    if (AdUtils.unityLocalReady) {
                        AdUtils.cancelTimer();
                        AdUtils.dismissLoadingDialog();
                        AdUtils.unityLocalReady = false;
                        if (!AdUtils.adFinished) {
                            UnityAds.show(activity, placementId, InterstitialAdLoader.unityShowListener);
                        }
                    }
                }

            }
        });
    }

    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
        AdUtils.log("LoadDialogAd", "onUnityAdsError: 2222" + message);
        AdUtils.dismissLoadingDialog();
        AdUtils.cancelTimer();
        if (!AdUtils.adFinished) {
            AdUtils.adFinished = true;
            AdUtils.openNext(this.activity, this.intent);
        }
    }
}
