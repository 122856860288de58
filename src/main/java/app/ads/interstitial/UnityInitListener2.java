package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;

/**
 * Loads the fullscreen placement once Unity initialization completes; adUnitId holds the order
 * entry, not a placement.
 */
public final class UnityInitListener2 implements IUnityAdsInitializationListener {

    public final Activity activity;
    public final String adUnitId;
    public final Intent intent;

    public UnityInitListener2(Activity activity, String adUnitId, Intent intent) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.intent = intent;
    }

    @Override
    public void onInitializationComplete() {
        AdUtils.log("LoadDialogAd", "onInitializationComplete: ");
        UnityLoadListener2 unityLoadListener = new UnityLoadListener2(activity, intent, adUnitId);
        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), unityLoadListener);
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
        AdUtils.log("LoadDialogAd", "onInitializationFailed: ");
    }
}
