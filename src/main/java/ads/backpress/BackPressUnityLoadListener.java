/*
 * Receives the result of loading the Unity fullscreen placement for a back press. If the load
 * succeeds while a show is pending, it closes the dialog, stops the timeout and shows the ad with
 * BackPressAdLoader.unityShowListener. If the load fails, it stops the timeout and runs
 * FallbackAds at most once per isFallbackAdShowing reset.
 */
package ads.backpress;

import android.app.Activity;
import android.util.Log;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public final class BackPressUnityLoadListener implements IUnityAdsLoadListener {

    public final Activity activity;
    public final String adSequence;

    public BackPressUnityLoadListener(Activity activity, String adSequence) {
        this.activity = activity;
        this.adSequence = adSequence;
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        Log.d("LoadBackButtonDialogAd", "onUnityAdsReady: " + placementId);
        if (BackButtonAdHelper.isAdShowing) {
            // Loads of any other placement id are ignored and leave isAdShowing set.
            if (placementId.equals(activity.getResources().getString(R.string.unity_ad_placement_fullscreen))) {
                BackButtonAdHelper.isUnityLoadFailed = false;
                BackButtonAdHelper.isAdShowing = false;

                AdUtils.dismissLoadingDialog();
                AdUtils.cancelTimer();

                UnityAds.show(activity, activity.getResources().getString(R.string.unity_ad_placement_fullscreen), BackPressAdLoader.unityShowListener);
            }
        }
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        Log.d("LoadBackButtonDialogAd", "onUnityAdsError: " + message);
        // This is set true here and cleared on a successful load of the fullscreen placement.
        BackButtonAdHelper.isUnityLoadFailed = true;
        AdUtils.cancelTimer();

        // The fallback runs only while the Unity timeout has not yet fired (it sets
        // isFallbackAdShowing); setting the flag keeps a second failure from running it again.
        if (!BackButtonAdHelper.isFallbackAdShowing) {
            BackButtonAdHelper.isFallbackAdShowing = true;
            FallbackAds.showOnFailAd(activity, adSequence);
        }
    }

}
