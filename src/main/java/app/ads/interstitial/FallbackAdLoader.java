/*
 * Runs an interstitial fallback chain: showOnFailAd asks AdUtils.getNextAdType for the type after
 * the failed one and loads that network's interstitial, and the user is then sent on with
 * AdUtils.openNext and the stored intent. Each loader resets the shared AdUtils.adFinished flag
 * and replaces the shared AdUtils.timer with a 30-second timeout, and shows the ad only if that
 * timeout has not already navigated. A load failure goes to InterstitialAdLoader.showOnFailAd when
 * AdUtils.canFallback allows; otherwise it navigates directly. The Unity path reads the activity
 * and intent from static fields that showOnFailAd sets first.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pellaro.livevideocall.R;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdType;
import app.ads.AdUtils;
import ads.fallback.InterstitialAdLoader;
import app.util.LogHelper;

import static app.ads.AdUtils.adFinished;
import static app.ads.AdUtils.cancelTimer;
import static app.ads.AdUtils.dismissLoadingDialog;
import static app.ads.AdUtils.log;
import static app.ads.AdUtils.openNext;
import static app.ads.AdUtils.showToast;
import static app.ads.AdUtils.timer;
import static app.util.LogHelper.logValue;
import static app.util.LogHelper.startMessage;

public class FallbackAdLoader {
    /**
     * Set by showOnFailAd on each call. unityShowListener takes no constructor arguments, so it
     * reads the activity and intent it navigates with from these two static fields.
     */
    public static Activity currentActivity;
    public static Intent pendingIntent;
    /**
     * One shared listener that UnityLoadListener passes to UnityAds.show. Clicks and starts are
     * only logged, and completion or failure navigates.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String s) {
            LogHelper.logValue("onUnityAdsShowClick: ", s, "LoadDialogAd");
        }

        @Override
        public void onUnityAdsShowComplete(String s1, UnityAds.UnityAdsShowCompletionState showCompletionState) {
            AdUtils.log("LoadDialogAd", "onUnityAdsFinish:0003 Next " + s1);
            // Navigates when the placement id is "video" or the completion state's enum name is
            // SKIPPED or COMPLETED. Otherwise openNext is not called from here.
            if (s1.equals("video") || showCompletionState.name().equals("SKIPPED")|| showCompletionState.name().equals("COMPLETED")) {
                AdUtils.openNext(currentActivity, pendingIntent);
            }
        }

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError showError, String s1) {
            LogHelper.logValue("onUnityAdsShowFailure: ", s, "LoadDialogAd");
            // A show failure navigates at once, with no adFinished check.
            AdUtils.openNext(currentActivity, pendingIntent);
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            LogHelper.logValue("onUnityAdsShowStart: ", s, "LoadDialogAd");
        }
    };

    /**
     * Loads an AppLovin MAX interstitial for adId and shows it once loaded. failedType is the type
     * being tried now and is passed on if this load fails too. A null or blank adId skips loading
     * and navigates at once, without starting a timer.
     */
    public static void loadAppLovinAd(Activity activity, Intent intent, String adId, String failedType) {

        if (adId != null && adId.trim().length() > 0) {
            // Reset before the timer starts so that this attempt can show its ad. The timeout sets
            // it true after navigating, which stops a late load from showing.
            adFinished = false;
            cancelTimer();
            // A 30 000 ms timeout that ticks every 1 000 ms. onTick logs whole seconds left, so 29
            // 400 ms logs 29, and onFinish runs after 30 s unless a load or failure callback has
            // called cancelTimer first.
            timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    logValue("loadApplovin onTick: ", millisUntilFinished / 1000, "LoadDialogAd");
                }

                @Override
                public void onFinish() {
                    // If no load callback got there first, this navigates and marks the attempt
                    // finished, so a later onAdLoaded will not show the ad.
                    dismissLoadingDialog();
                    cancelTimer();
                    if (!adFinished) {
                        openNext(activity, intent);
                        adFinished = true;
                    }
                }
            }.start();

            log("LoadDialogAd", "loadAppLovinOnGoogleFail:>>>>>> ");
            // The listener below captures this local instance, which it shows and then destroys.
            // Each call creates its own instance.
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adId, activity);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    Log.d("LoadDialogAd", "onAdLoaded Apploin: ");
                    cancelTimer();
                    dismissLoadingDialog();
                    // An ad that arrives after the timeout has already navigated is not shown.
                    if (!adFinished) {
                        interstitialAd.showAd();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log("LoadDialogAd", "onAdDisplayed Apploin: ");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log("LoadDialogAd", "onAdHidden Apploin: ");
                    // Destroyed before navigating, because the next call builds a new instance
                    // anyway.
                    interstitialAd.destroy();
                    openNext(activity, intent);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log("LoadDialogAd", "onAdClicked Apploin: ");
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    log("LoadDialogAd", startMessage("onAdLoadFailed Apploin: ").append(maxError.getMessage()).toString());
                    // canFallback decides between trying the next network through
                    // InterstitialAdLoader.showOnFailAd with this attempt's type, and giving up
                    // and navigating.
                    if (AdUtils.canFallback()) {
                        InterstitialAdLoader.showOnFailAd(activity, intent, failedType);
                    } else {
                        dismissLoadingDialog();
                        cancelTimer();
                        // A failure after the timeout has navigated does not navigate again.
                        if (!adFinished)
                            openNext(activity, intent);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    log("LoadDialogAd", startMessage("onAdDisplayFailed Apploin: ").append(maxError.getMessage()).toString());
                    // Unlike the load failure path, a display failure navigates without checking
                    // adFinished.
                    dismissLoadingDialog();
                    cancelTimer();
                    openNext(activity, intent);
                }
            });
            interstitialAd.loadAd();
        } else {
            log("LoadDialogAd", "loadFacebook: no ad id found");
            dismissLoadingDialog();
            openNext(activity, intent);
        }
    }

    /**
     * Same timeout and adFinished flow as loadAppLovinAd, using the com.facebook.ads
     * InterstitialAd. The listener is attached through the load config built at the end, not
     * through a setter.
     */
    public static void loadFacebookAd(Activity activity, Intent intent, String adId, String failedType) {
        if (adId != null && adId.trim().length() > 0) {
            adFinished = false;
            cancelTimer();
            timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    logValue("loadApplovin onTick: ", millisUntilFinished / 1000, "LoadDialogAd");
                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                    cancelTimer();
                    if (!adFinished) {
                        openNext(activity, intent);
                        adFinished = true;
                    }
                }
            }.start();

            log("LoadDialogAd", "loadFacebookOnGoogleFail:>>>>>> ");
            com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(activity, adId);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDismissed: Facebook InterstitialAd");
                    // Navigation happens when the ad is dismissed, not when it is displayed.
                    openNext(activity, intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    log("LoadDialogAd", "onError: Facebook InterstitialAd");
                    if (AdUtils.canFallback()) {
                        InterstitialAdLoader.showOnFailAd(activity, intent, failedType);
                    } else {
                        dismissLoadingDialog();
                        cancelTimer();
                        // A failure after the timeout has navigated does not navigate again.
                        if (!adFinished)
                            openNext(activity, intent);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    log("LoadDialogAd", "onAdLoaded: Facebook InterstitialAd");
                    cancelTimer();
                    dismissLoadingDialog();
                    // Skipped when the timeout has already navigated.
                    if (!adFinished) {
                        interstitialAd.show();

                    }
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
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        } else {
            log("LoadDialogAd", "loadFacebook: no ad id found");
            dismissLoadingDialog();
            openNext(activity, intent);
        }
    }

    /**
     * Same flow for a Google Mobile Ads interstitial. InterstitialAd.load is static and hands the
     * ready ad to onAdLoaded, so no instance exists before that callback.
     */
    public static void loadGoogleAd(Activity activity, Intent intent, String adId, String failedType) {
        if (adId != null && adId.trim().length() > 0) {

            adFinished = false;
            cancelTimer();
            timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    logValue("loadApplovin onTick: ", millisUntilFinished / 1000, "LoadDialogAd");
                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                    cancelTimer();
                    if (!adFinished) {
                        openNext(activity, intent);
                        adFinished = true;
                    }
                }
            }.start();
            log("LoadDialogAd", "loadGoogleOnGoogleFail:>>>>>> ");
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    log("LoadDialogAd", "onAdLoaded: Google InterstitialAd");
                    cancelTimer();
                    dismissLoadingDialog();
                    // Attached before show, so that a dismissal or a failed show navigates through
                    // FullScreenAdCallback.
                    interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(activity, intent));
                    if (!adFinished) {
                        interstitialAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    log("LoadDialogAd", "onAdFailedToLoad: Google InterstitialAd");
                    // Same canFallback choice as in the AppLovin and Facebook loaders.
                    if (AdUtils.canFallback()) {
                        InterstitialAdLoader.showOnFailAd(activity, intent, failedType);
                    } else {
                        dismissLoadingDialog();
                        cancelTimer();
                        // A failure after the timeout has navigated does not navigate again.
                        if (!adFinished)
                            openNext(activity, intent);
                    }
                }
            });
        } else {
            log("LoadDialogAd", "loadFacebook: no ad id found");
            dismissLoadingDialog();
            openNext(activity, intent);
        }
    }

    // Picks the network that follows the failed one and loads its interstitial.
    public static void showOnFailAd(Activity activity, Intent intent, String failedType) {
        // Stored first, so that unityShowListener navigates with this call's activity and intent.
        currentActivity = activity;
        pendingIntent = intent;

        // Example: if getNextAdType returns "gs", the first test matches and loadGoogleAd runs
        // with the id that AdUtils.getGoogleAdId returns for "gs", carrying "gs" as the type to
        // pass on if it fails.
        String nextType = AdUtils.getNextAdType(failedType);
        Log.e("LoadDialogAd", "showOnFailAd Fail AD: " + failedType + "  Load New Ad: " + nextType);
        showToast(activity, "showOnFailAd Fail AD: " + failedType + "  Load New Ad: " + nextType);
        // These first two tests use contains, not equals, so any type string holding "g" takes a
        // Google path. Both branches do the same load, so their order does not change the result.
        // The remaining types must match exactly.
        if (nextType.contains(AdType.gs.name())) {
            String googleAdId = AdUtils.getGoogleAdId(activity, nextType);
            loadGoogleAd(activity, intent, googleAdId, nextType);
        } else if (nextType.contains(AdType.g.name())) {
            String googleAdId = AdUtils.getGoogleAdId(activity, nextType);
            loadGoogleAd(activity, intent, googleAdId, nextType);
        } else if (nextType.equals(AdType.f.name())) {
            // The Facebook and AppLovin branches look up the id by the enum name, which equals
            // nextType at this point.
            String facebookAdId = AdUtils.getFacebookAdId(activity, AdType.f.name());
            loadFacebookAd(activity, intent, facebookAdId, nextType);
        } else if (nextType.equals(AdType.fs.name())) {
            String facebookAdId = AdUtils.getFacebookAdId(activity, AdType.fs.name());
            loadFacebookAd(activity, intent, facebookAdId, nextType);
        } else if (nextType.equals(AdType.a.name())) {
            String appLovinAdId = AdUtils.getAppLovinAdId(activity, AdType.a.name());
            loadAppLovinAd(activity, intent, appLovinAdId, nextType);
        } else if (nextType.equals(AdType.as.name())) {
            String appLovinAdId = AdUtils.getAppLovinAdId(activity, AdType.as.name());
            loadAppLovinAd(activity, intent, appLovinAdId, nextType);
        } else if (nextType.equals(AdType.u.name())) {
            // Unity is keyed by a game id from adConfig, not by a per-ad id. Without one, the
            // chain navigates at once.
            if (AdUtils.adConfig.unityGameId != null && AdUtils.adConfig.unityGameId.trim().length() > 0) {
                // Marks a Unity load as in progress. UnityLoadListener shows the ad only while
                // this is true and clears it, and UnityTimeoutTimer navigates only while it is
                // still true, so whichever runs first decides the outcome.
                AdUtils.unityLocalReady = true;

                AdUtils.log("LoadDialogAd", "showOnGoogleFailAd: Unity Local ID");
                String adId = AdUtils.adConfig.unityGameId;

                if (adId != null && adId.trim().length() > 0) {

                    // Only the Unity branch opens the loading dialog here. The load listener, the
                    // failure path and the timer dismiss it.
                    AdUtils.showLoadingDialog(activity);
                    AdUtils.adFinished = false;
                    AdUtils.cancelTimer();
                    // Uses UnityTimeoutTimer, whose onFinish checks unityLocalReady rather than
                    // adFinished.
                    AdUtils.timer = new UnityTimeoutTimer(30000L, 1000L, activity, intent).start();

                    AdUtils.log("LoadDialogAd", "loadUnityAd:>>>>>> ");
                    // An already initialized SDK loads the fullscreen placement directly.
                    // Otherwise UnityInitListener loads it once initialization completes.
                    if (UnityAds.isInitialized()) {
                        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new UnityLoadListener(activity, intent, nextType));
                    } else {
                        UnityAds.initialize(activity.getApplicationContext(), AdUtils.adConfig.unityGameId, false, new UnityInitListener(activity, nextType, intent));
                    }
                } else {
                    AdUtils.log("LoadDialogAd", "loadUnityAd: no ad id found");
                    AdUtils.openNext(activity, intent);
                }
            } else {
                AdUtils.openNext(activity, intent);
            }
        } else {
            // A type that matches no branch ends the chain: the dialog and timer are cleared and
            // the next screen opens.
            dismissLoadingDialog();
            cancelTimer();
            openNext(activity, intent);
        }
    }
}
