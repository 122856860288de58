/*
 * Handles the Unity load result for the back-press path. A loaded fullscreen placement is shown
 * with FallbackAds.unityShowListener. A load failure either hands adType to InterstitialFallback
 * or finishes the activity, recording the failure in BackButtonAdHelper.isUnityLoadFailed.
 */
package ads.backpress;

import android.app.Activity;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import ads.fallback.InterstitialFallback;
import app.util.LogHelper;

public final class UnityLoadListener implements IUnityAdsLoadListener {
    public final Activity activity;
    public final String adType;

    public UnityLoadListener(Activity activity, String adType) {
        this.activity = activity;
        this.adType = adType;
    }

    @Override
    public void onUnityAdsAdLoaded(String s) {
        LogHelper.logValue("onUnityAdsReady: ", s, "AdFailBackButtonAd");

        // isAdShowing is set by loadPreloadUnityAd and cleared just below, so only the first load
        // callback shows an ad. Placement ids other than the fullscreen one are ignored.
        if (BackButtonAdHelper.isAdShowing && s.equals(activity.getResources().getString(R.string.unity_ad_placement_fullscreen))) {
            BackButtonAdHelper.isUnityLoadFailed = false;
            BackButtonAdHelper.isAdShowing = false;
            AdUtils.dismissLoadingDialog();
            // The Unity countdown is cancelled before showing, so its onFinish cannot finish the
            // activity while the ad is on screen.
            AdUtils.cancelTimer();
            UnityAds.show(activity, activity.getResources().getString(R.string.unity_ad_placement_fullscreen), FallbackAds.unityShowListener);
        }
    }

    @Override
    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
        AdUtils.log("AdFailBackButtonAd", "onUnityAdsError: " + s1);
        if (AdUtils.canFallback()) {
            // The fallback uses the current ad type to choose the next network.
            InterstitialFallback.showOnFailAd(activity, adType);
        } else {
            // Recorded only when no fallback follows; the activity is then finished.
            BackButtonAdHelper.isUnityLoadFailed = true;
            AdUtils.dismissLoadingDialog();
            AdUtils.cancelTimer();
            AdUtils.log("AdFailBackButtonAd", "isUnityFailAd: " + BackButtonAdHelper.isUnityLoadFailed);
            BackButtonAdHelper.finishActivity(activity);
        }
    }

}
