/*
 * Drives one fullscreen interstitial per loadNextFullscreenAd call by picking a network code and
 * passing it to the Google, Facebook, AppLovin or Unity path. Each path shows a loading dialog,
 * resets AdUtils.adFinished, arms a 30 second timer in AdUtils.timer and starts the request. Load
 * callbacks cancel that timer and show the ad only while adFinished is false. A timeout, dismissal
 * or missing ad unit calls AdUtils.openNext, while load and display failures go to
 * FallbackAdLoader.showOnFailAd with the same type code. The Unity listeners and UnityAdTimer read
 * the screen to open from the static fields below.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pellaro.calls.livevideocall.ads_manage.MyApplication;
import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdType;
import app.ads.AdUtils;
import app.util.LogHelper;

/**
 * Shows one fullscreen interstitial from the configured network, then continues to the pending
 * screen; every path ends in openNext or a fallback ad.
 */
public class InterstitialAdLoader {

    /**
     * Set on each loadNextFullscreenAd call and read by unityShowListener, UnityAdTimer and
     * InterstitialUnityLoadListener to show the Unity ad and continue afterwards; a later call
     * overwrites both.
     */
    public static Activity currentActivity;
    public static Intent pendingIntent;

    /**
     * Loads and shows an AppLovin MAX interstitial for adUnit, and a null adUnit moves on at once;
     * typee is only forwarded to the fallback loader on failure.
     */
    public static void loadApplovin(Activity activity, Intent intent, String adUnit, String typee) {
        if (adUnit != null) {
            AdUtils.showLoadingDialog(activity);
            // Resets the shared flag that decides whether a loaded ad may still be shown, and
            // stops the previous timer before AdUtils.timer is replaced.
            AdUtils.adFinished = false;
            AdUtils.cancelTimer();

            // 30000 ms timeout with 1000 ms ticks, so onTick logs the whole seconds left; if it
            // fires before the ad loads, the user moves on and adFinished becomes true, so a late
            // onAdLoaded does not show the ad.
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                public void onTick(long l) {
                    LogHelper.logValue("loadApplovin onTick: ", l / 1000, "LoadDialogAd");
                }

                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // The flag check keeps this timer from calling openNext when the attempt was
                    // already marked finished.
                    if (!AdUtils.adFinished) {
                        AdUtils.openNext(activity, intent);
                        AdUtils.adFinished = true;
                    }
                }
            }.start();

            AdUtils.log("LoadDialogAd", "loadApplovin:>>>>>> ");
            MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(adUnit, activity);
            maxInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.e("LoadDialogAd", "onAdLoaded Apploin:loadApplovin ");
                    // Cancelling the timer here stops the timeout from navigating while the ad is
                    // on screen.
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();
                    if (!AdUtils.adFinished)
                        maxInterstitialAd.showAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdUtils.log("LoadDialogAd", "onAdDisplayed Apploin: ");

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Normal exit after a shown ad: the ad object is destroyed once it closes,
                    // then the pending screen opens.
                    AdUtils.log("LoadDialogAd", "onAdHidden Apploin: ");
                    maxInterstitialAd.destroy();
                    AdUtils.openNext(activity, intent);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdUtils.log("LoadDialogAd", "onAdClicked Apploin: ");

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Load and display failures both cancel the timeout and pass the same
                    // activity, intent and type code to the fallback loader instead of calling
                    // openNext here.
                    AdUtils.log("LoadDialogAd", "onAdLoadFailed Apploin: " + error.getMessage());
                    AdUtils.cancelTimer();
                    FallbackAdLoader.showOnFailAd(activity, intent, typee);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdUtils.log("LoadDialogAd", "onAdDisplayFailed Apploin: " + error.getMessage());
                    AdUtils.cancelTimer();
                    FallbackAdLoader.showOnFailAd(activity, intent, typee);
                }
            });

            // The listener is set before loading starts, so every outcome of this request reaches
            // it.
            maxInterstitialAd.loadAd();
        } else {
            // Without an ad unit no dialog or timer is started and the user moves on directly.
            AdUtils.log("LoadDialogAd", "loadGoogle: no ad id found");
            AdUtils.openNext(activity, intent);
        }
    }

    /**
     * Picks the next network from the comma list adsSequence, round-robin, with the position
     * kept in preferences. Example: for "g,f,u" stored 2 selects u and saves 3; the next call sees
     * 3 >= 3, so it uses g and saves 1.
     */
    public static void loadNextFullscreenAd(Activity activity, Intent intent) {
        // Stored for the Unity path, whose listeners and timer read these statics instead of
        // parameters.
        currentActivity = activity;
        pendingIntent = intent;
        String primarySequence = AdUtils.adConfig.adsSequence;
        // Stays empty when the sequence is null or empty, which falls through to the final else
        // and openNext.
        String typee = "";
        // Rotate through the configured ad networks, remembering the next position
        if (primarySequence != null && !primarySequence.equals("")) {
            // Codes are lowercased but not trimmed: the " f" from "g, f" matches none of the
            // checks below and ends in openNext. A sequence of only commas, such as ",", splits
            // into zero entries and leaves typee empty.
            String[] strArr = primarySequence.toLowerCase().split(",");
            if (strArr != null && strArr.length > 0) {
                // Defaults to 0 when nothing is stored yet, so the first entry is used first.
                int currentPromariAdPosition = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("FullscreenAdPosition", 0);
                if (currentPromariAdPosition < strArr.length) {
                    typee = strArr[currentPromariAdPosition];
                    AdUtils.log("OnlyAdsCallMethod", "getNextFullscreenLoadAd Load: " + typee);
                    AdUtils.savePrefInt(activity, "FullscreenAdPosition", currentPromariAdPosition + 1);
                } else {
                    typee = strArr[0];
                    AdUtils.savePrefInt(activity, "FullscreenAdPosition", 1);
                    AdUtils.log("OnlyAdsCallMethod", "getNextFullscreenLoadAd Load: " + typee);
                }
            }
        }

        // The two Google checks use contains, so any code holding "gs" or "g" goes to loadGoogle
        // with its full code, while the other networks need an exact match; both Google branches
        // make the same call.
        if(typee.contains(AdType.gs.name())) {
            loadGoogle(activity, intent, AdUtils.getGoogleAdId(activity, typee), typee);
        } else if (typee.contains(AdType.g.name())) {
            loadGoogle(activity, intent, AdUtils.getGoogleAdId(activity, typee), typee);
        } else if (typee.equals((AdType.f.name()))) {
            // Facebook and AppLovin ids are looked up by the enum name, which here equals typee.
            loadFacebook(activity, intent, AdUtils.getFacebookAdId(activity, AdType.f.name()), typee);
        } else if (typee.equals(AdType.fs.name())) {
            loadFacebook(activity, intent, AdUtils.getFacebookAdId(activity, AdType.fs.name()), typee);
        } else if (typee.equals(AdType.a.name())) {
            loadApplovin(activity, intent, AdUtils.getAppLovinAdId(activity, AdType.a.name()), typee);
        } else if (typee.equals(AdType.as.name())) {
            loadApplovin(activity, intent, AdUtils.getAppLovinAdId(activity, AdType.as.name()), typee);
        } else if (typee.equals(AdType.u.name())) {
            // Unity needs a game id rather than an ad unit; without one the user moves on
            // directly.
            if (AdUtils.adConfig.unityGameId == null || AdUtils.adConfig.unityGameId.trim().length() <= 0) {
                AdUtils.openNext(activity, intent);
            } else {
                // A Unity fullscreen ad is now awaited
                AdUtils.unityLocalReady = true;
                if (AdUtils.adConfig.unityGameId != null && AdUtils.adConfig.unityGameId.trim().length() > 0) {
                    AdUtils.showLoadingDialog(activity);
                    AdUtils.adFinished = false;
                    AdUtils.cancelTimer();
                    // UnityAdTimer moves on only while unityLocalReady is still true, that is
                    // while no loaded ad has cleared the flag.
                    AdUtils.timer = new UnityAdTimer(30000, 1000).start();
                    AdUtils.log("LoadDialogAd", "loadUnityAd:>>>>>> ");

                    // An initialized SDK loads the placement at once; otherwise
                    // InterstitialUnityInitListener loads the same placement after initialization
                    // completes.
                    if (UnityAds.isInitialized()) {
                        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new InterstitialUnityLoadListener(activity, intent, typee));
                    } else {
                        UnityAds.initialize(activity.getApplicationContext(), AdUtils.adConfig.unityGameId, false, new InterstitialUnityInitListener(activity, typee, intent));
                    }
                } else {
                    AdUtils.log("LoadDialogAd", "loadUnityAd: no ad id found");
                    AdUtils.openNext(currentActivity, pendingIntent);
                }
            }
        } else {
            // Unknown or empty codes skip the ad entirely.
            AdUtils.openNext(activity, intent);
        }
    }

    /**
     * Facebook Audience Network variant of loadApplovin: same dialog, timer and fallback flow,
     * with the listener attached through the load config.
     */
    public static void loadFacebook(Activity activity, Intent intent, String adUnit, String typee) {
        if (adUnit != null) {
            AdUtils.showLoadingDialog(activity);
            AdUtils.adFinished = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {

                public void onTick(long l) {
                    LogHelper.logValue("loadFacebook onTick: ", l / 1000, "LoadDialogAd");
                }

                // Unlike the Google and AppLovin timers, this timeout sets adFinished and calls
                // openNext without checking the flag first.
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    AdUtils.adFinished = true;
                    AdUtils.openNext(activity, intent);
                }
            }.start();

            AdUtils.log("LoadDialogAd", "loadFacebook:>>>>>> ");
            InterstitialAd interstitialAd = new InterstitialAd(activity, adUnit);

            InterstitialAdListener adListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDismissed: Facebook InterstitialAd");
                    // Dismissal is the normal exit after a shown Facebook ad.
                    AdUtils.openNext(activity, intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdUtils.log("LoadDialogAd", "onError: Facebook InterstitialAd");
                    AdUtils.cancelTimer();
                    FallbackAdLoader.showOnFailAd(activity, intent, typee);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdUtils.log("LoadDialogAd", "onAdLoaded: Facebook InterstitialAd");
                    // The timer is cancelled and the dialog closed before showing; a timeout that
                    // already fired leaves adFinished true, so the ad is not shown.
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();
                    if (!AdUtils.adFinished)
                        interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("LoadDialogAd", "onAdClicked: Facebook InterstitialAd");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("LoadDialogAd", "onLoggingImpression: Facebook InterstitialAd");
                }
            };

            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .build();

            // The listener reaches the SDK only through loadAdConfig, so it must be built before
            // loadAd.
            interstitialAd.loadAd(loadAdConfig);
        } else {
            AdUtils.log("LoadDialogAd", "loadFacebook: no ad id found");
            AdUtils.openNext(activity, intent);
        }
    }

    /**
     * Google variant: the load callback is local, while dismissal and show failure are handled by
     * FullScreenCallback.
     */
    public static void loadGoogle(Activity activity, Intent intent, String adUnit, String typee) {
        if (adUnit != null) {
            AdUtils.showLoadingDialog(activity);
            AdUtils.adFinished = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {

                public void onTick(long l) {
                    LogHelper.logValue("loadGoogle onTick: ", l / 1000, "LoadDialogAd");
                }

                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!AdUtils.adFinished) {
                        AdUtils.openNext(activity, intent);
                        AdUtils.adFinished = true;
                    }
                }
            }.start();

            AdUtils.log("LoadDialogAd", "loadGoogle:>>>>>> ");
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adUnit, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    AdUtils.log("LoadDialogAd", "onAdLoaded: Google InterstitialAd");
                    // This callback does not close the loading dialog; FullScreenCallback closes
                    // it when the ad is dismissed.
                    AdUtils.cancelTimer();
                    // The callback is attached before show so that the dismissal reaches
                    // openNext.
                    interstitialAd.setFullScreenContentCallback(new FullScreenCallback(activity, intent));
                    if (!AdUtils.adFinished) {
                        interstitialAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdUtils.log("LoadDialogAd", "onAdFailedToLoad: Google InterstitialAd");
                    AdUtils.cancelTimer();
                    FallbackAdLoader.showOnFailAd(activity, intent, typee);
                }
            });
        } else {
            AdUtils.log("LoadDialogAd", "loadGoogle: no ad id found");
            AdUtils.openNext(activity, intent);
        }
    }

    /**
     * One show listener for every Unity interstitial; it holds no per-call state and continues
     * with currentActivity and pendingIntent.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowStart(String placementId) {
            LogHelper.logValue("onUnityAdsShowStart: ", placementId, "LoadDialogAd");
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            LogHelper.logValue("onUnityAdsShowClick: ", placementId, "LoadDialogAd");
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            LogHelper.logValue("onUnityAdsShowFailure: ", placementId, "LoadDialogAd");
            // A failed show continues immediately, with no fallback ad.
            AdUtils.openNext(currentActivity, pendingIntent);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            LogHelper.logValue("onUnityAdsFinish:0002 Next ", placementId, "LoadDialogAd");
            // Continues when the placement is the fullscreen one or the state is SKIPPED or
            // COMPLETED, so for the fullscreen placement any completion state moves on.
            if (placementId.equals(MyApplication.instance.getResources().getString(R.string.unity_ad_placement_fullscreen)) || state.name().equals("SKIPPED") || state.name().equals("COMPLETED")) {
                AdUtils.openNext(currentActivity, pendingIntent);
            }
        }
    };

}
