/*
 * Continues the Unity path when loadPreloadUnityAd found the SDK not yet initialized. On success
 * it loads the fullscreen placement with a UnityLoadListener carrying the same activity and
 * adType. On failure it only logs, so the activity is left to the UnityLoadTimer countdown.
 */
package ads.backpress;

import android.app.Activity;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;

public final class UnityInitListener implements IUnityAdsInitializationListener {
    public final Activity activity;
    public final String adType;

    public UnityInitListener(Activity activity, String adType) {
        this.activity = activity;
        this.adType = adType;
    }

    @Override
    public void onInitializationComplete() {
        AdUtils.log("AdFailBackButtonAd", "onInitializationComplete: ");
        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new UnityLoadListener(activity, adType));
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
        AdUtils.log("AdFailBackButtonAd", "onInitializationFailed: ");
    }
}
