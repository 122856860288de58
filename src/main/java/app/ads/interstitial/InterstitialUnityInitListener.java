/*
 * Loads the fullscreen Unity placement once the Unity Ads SDK finishes initializing, passing the
 * stored activity, type code and intent to a new InterstitialUnityLoadListener that shows the ad
 * or falls back.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;

public final class InterstitialUnityInitListener implements IUnityAdsInitializationListener {

    public final Activity activity;
    public final String adType;
    public final Intent intent;

    public InterstitialUnityInitListener(Activity activity, String adType, Intent intent) {
        this.activity = activity;
        this.adType = adType;
        this.intent = intent;
    }

    @Override
    public void onInitializationComplete() {
        AdUtils.log("LoadDialogAd", "onInitializationComplete: ");
        InterstitialUnityLoadListener unityLoadListener = new InterstitialUnityLoadListener(activity, intent, adType);
        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), unityLoadListener);
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
        AdUtils.log("LoadDialogAd", "onInitializationFailed: ");
    }
}
