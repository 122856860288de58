/*
 * Waits for the Unity Ads initialization started by FallbackAdLoader.showOnFailAd, then loads the
 * fullscreen placement with a UnityLoadListener that carries the same activity, intent and ad
 * type.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;

public final class UnityInitListener implements IUnityAdsInitializationListener {
    public final Activity activity;
    public final String adType;
    public final Intent intent;

    public UnityInitListener(Activity activity, String adType, Intent intent) {
        this.activity = activity;
        this.adType = adType;
        this.intent = intent;
    }

    @Override
    public void onInitializationComplete() {
        AdUtils.log("LoadDialogAd", "onInitializationComplete: ");
        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new UnityLoadListener(activity, intent, adType));
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
        // Only logs. The UnityTimeoutTimer started alongside initialize still sees unityLocalReady
        // as true, so it is what navigates after 30 s.
        AdUtils.log("LoadDialogAd", "onInitializationFailed: ");
    }
}
