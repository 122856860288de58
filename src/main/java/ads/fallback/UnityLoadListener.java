/*
 * Receives the Unity load result for the back-press fallback. A loaded placement is shown only if
 * it is the fullscreen one and loadUnityAd's isAdShowing flag is still set. The flag is cleared
 * and the timer cancelled before UnityAds.show, and InterstitialFallback.unityShowListener then
 * finishes the activity.
 */
package ads.fallback;

import android.app.Activity;
import android.util.Log;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public final class UnityLoadListener implements IUnityAdsLoadListener {
    private static final String TAG = "AdFailBackButtonAd";

    public final Activity activity;

    public UnityLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnityAdsAdLoaded(String s) {
        Log.d(TAG, "onUnityAdsReady: " + s);
        // Loads of other placements, and any load after the first match, are ignored because the
        // first match clears isAdShowing.
        if (BackButtonAdHelper.isAdShowing && s.equals(activity.getResources().getString(R.string.unity_ad_placement_fullscreen))) {
            BackButtonAdHelper.isUnityLoadFailed = false;
            BackButtonAdHelper.isAdShowing = false;
            AdUtils.dismissLoadingDialog();
            AdUtils.cancelTimer();
            UnityAds.show(activity, activity.getResources().getString(R.string.unity_ad_placement_fullscreen), InterstitialFallback.unityShowListener);
        }
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        Log.d(TAG, "onUnityAdsError: " + message);
        // A failed load sets isUnityLoadFailed and finishes the activity straight away instead of
        // waiting for the timeout.
        BackButtonAdHelper.isUnityLoadFailed = true;
        AdUtils.dismissLoadingDialog();
        AdUtils.cancelTimer();
        AdUtils.log(TAG, "isUnityFailAd: " + BackButtonAdHelper.isUnityLoadFailed);
        BackButtonAdHelper.finishActivity(activity);
    }
}
