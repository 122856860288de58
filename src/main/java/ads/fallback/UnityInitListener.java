/*
 * Continues the Unity fallback once InterstitialFallback.loadUnityAd has started SDK
 * initialization. Success loads the fullscreen placement with a UnityLoadListener for the same
 * activity. Failure only logs, leaving UnityLoadTimer to end the wait.
 */
package ads.fallback;

import android.app.Activity;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;

public final class UnityInitListener implements IUnityAdsInitializationListener {
    private static final String TAG = "AdFailBackButtonAd";

    public final Activity activity;

    public UnityInitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete() {
        AdUtils.log(TAG, "onInitializationComplete: ");
        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new UnityLoadListener(activity));
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String s) {
        AdUtils.log(TAG, "onInitializationFailed: ");
    }
}
