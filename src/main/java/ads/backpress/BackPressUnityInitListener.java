/*
 * Starts the Unity fullscreen load once the Unity SDK finishes initializing. It passes the same
 * activity and sequence entry on to BackPressUnityLoadListener.
 */
package ads.backpress;

import android.app.Activity;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;

public final class BackPressUnityInitListener implements IUnityAdsInitializationListener {

    public final Activity activity;
    public final String adSequence;

    public BackPressUnityInitListener(Activity activity, String adSequence) {
        this.activity = activity;
        this.adSequence = adSequence;
    }

    @Override
    public void onInitializationComplete() {
        AdUtils.log("LoadBackButtonDialogAd","onInitializationComplete: ");
        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new BackPressUnityLoadListener(activity,adSequence));
    }

    /**
     * A failed initialization only logs, so no load or fallback follows. The countdown started in
     * loadPreloadUnityAd is what ends the wait.
     */
    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        AdUtils.log("LoadBackButtonDialogAd","onInitializationFailed: ");
    }

}
