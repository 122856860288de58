/*
 * Continues the Unity fallback once the SDK has initialized, carrying the activity and intent from
 * InterstitialAdLoader. On success it loads the fullscreen placement with an
 * InterstitialUnityLoadListener holding the same pair. An initialization failure only logs, which
 * leaves UnityCountdownTimer's timeout to end the attempt.
 */
package ads.fallback;

import android.app.Activity;
import android.content.Intent;

import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdUtils;

public final class InterstitialUnityInitListener implements IUnityAdsInitializationListener {
    public final Activity activity;
    public final Intent intent;

    public InterstitialUnityInitListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void onInitializationComplete() {
        AdUtils.log("LoadDialogAd", "onInitializationComplete: ");
        UnityAds.load(this.activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new InterstitialUnityLoadListener(this.activity, this.intent));
    }

    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
        AdUtils.log("LoadDialogAd", "onInitializationFailed: ");
    }
}
