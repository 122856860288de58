/*
 * Shows one interstitial from AppLovin, Facebook, Google or Unity when the back-press ad path
 * needs another network. The AppLovin, Facebook and Google loaders share one pattern. Each clears
 * BackButtonAdHelper.isFallbackAdShowing, replaces the shared AdUtils.timer with a 30-second
 * countdown, and requests one ad. Whichever comes first (timeout, show-then-close, display
 * failure, or failure with no fallback) dismisses the loading dialog and finishes the activity.
 * showOnFailAd picks the next ad type and dispatches to a loader or to the Unity path, which keeps
 * its activity in a static field because the shared Unity show listener has none of its own.
 */
package ads.backpress;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.NonNull;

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
import app.ads.BackButtonAdHelper;
import ads.fallback.InterstitialFallback;
import app.util.LogHelper;

/**
 * Fallback interstitial chain for the back button: each loader tries one network and, on load
 * failure, hands over to InterstitialFallback while AdUtils.canFallback() is true; otherwise the
 * activity is finished.
 */
public class FallbackAds {

    /**
     * Written only by showOnFailAd and read only by unityShowListener, so the Unity show callbacks
     * finish whichever activity was passed to the most recent showOnFailAd call.
     */
    public static Activity currentActivity;

    /**
     * A null adId finishes the activity at once with no timer. Otherwise the ad is shown from
     * onAdLoaded, and the activity is finished when the ad is hidden or fails to display. adType
     * is used only to hand on to InterstitialFallback when loading fails.
     */
    public static void loadApplovinAd(final Activity activity, String adId, final String adType) {
        if (adId != null) {
            // Reset so this attempt's onAdLoaded may show its ad; only the timeout sets it back to
            // true.
            BackButtonAdHelper.isFallbackAdShowing = false;
            // The earlier attempt's countdown is cancelled before the shared field is overwritten,
            // so its onFinish cannot finish the activity while this load is running.
            AdUtils.cancelTimer();
            // 30000 ms in total with a tick every 1000 ms, so about 30 ticks, each only logged.
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, e.g. 29500 ms left logs 29.
                    long finishedSeconds = millisUntilFinished / 1000;
                    LogHelper.logValue("loadApplovin onTick: ", finishedSeconds, "AdFailBackButtonAd");
                }

                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // Timeout case: if no ad has taken over, finish the activity. Setting the flag
                    // to true then stops a late onAdLoaded from showing an ad over a finished
                    // activity.
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        BackButtonAdHelper.finishActivity(activity);
                        BackButtonAdHelper.isFallbackAdShowing = true;
                    }
                }
            };
            // Started before the load request so the 30-second limit covers the whole load.
            AdUtils.timer.start();
            //Create a InterstitialAd object
            MaxInterstitialAd ad = new MaxInterstitialAd(adId, activity);
            //Set this InterstitialAd to listen for ad load events:
            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdLoaded Apploin InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // False unless the timeout has already finished the activity, in which case
                    // the loaded ad is not shown.
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        ad.showAd();
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdLoadFailed Apploin InterstitialAd  " + error.getMessage());
                    // When another network may be tried, the dialog and timer are left as they are
                    // on this branch. Only the no-fallback branch clears them and finishes the
                    // activity.
                    if (AdUtils.canFallback()) {
                        InterstitialFallback.showOnFailAd(activity, adType);
                    } else {
                        AdUtils.dismissLoadingDialog();
                        AdUtils.cancelTimer();

                        BackButtonAdHelper.finishActivity(activity);
                    }

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdUtils.log("AdFailBackButtonAd", "onAdDisplayed Apploin: ");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdDisplayFailed Apploin InterstitialAd   " + error.getMessage());
                    // A display failure does not fall back to another network; it ends the back
                    // press directly.
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    AdUtils.log("AdFailBackButtonAd", "onAdHidden Apploin: ");
                    AdUtils.dismissLoadingDialog();
                    // The ad object is local to this call and never reused, so it is destroyed
                    // before the activity goes.
                    ad.destroy();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdUtils.log("AdFailBackButtonAd", "onAdClicked Apploin: ");
                }
            });
            // The load starts only after the listener is attached, so no load callback can arrive
            // unheard.
            ad.loadAd();

        } else {
            // No countdown was started, so only the activity needs finishing.
            AdUtils.log("AdFailBackButtonAd", "AppLovin: no ad id found");
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * Same flow as loadApplovinAd for a Facebook interstitial. The listener is not set on the ad
     * but passed in through its load config, and the activity is finished on dismissal.
     */
    public static void loadFacebookAd(final Activity activity, String adId, final String adType) {
        if (adId != null) {
            BackButtonAdHelper.isFallbackAdShowing = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long finishedSeconds = millisUntilFinished / 1000;
                    LogHelper.logValue("loadApplovin onTick: ", finishedSeconds, "AdFailBackButtonAd");
                }

                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        BackButtonAdHelper.finishActivity(activity);
                        BackButtonAdHelper.isFallbackAdShowing = true;
                    }
                }
            };
            AdUtils.timer.start();
            // Declared final so the anonymous listener below can call show() on it once it loads.
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(activity, adId);
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("AdFailBackButtonAd", "onInterstitialDisplayed: " + "Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress: onInterstitialDismissed: Facebook InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onError: Facebook InterstitialAd");
                    if (AdUtils.canFallback()) {
                        InterstitialFallback.showOnFailAd(activity, adType);
                    } else {
                        AdUtils.dismissLoadingDialog();
                        AdUtils.cancelTimer();

                        BackButtonAdHelper.finishActivity(activity);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdLoaded: Facebook InterstitialAd");
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();

                    // Same timeout guard as the other loaders: a load that arrives after the 30
                    // seconds ran out is not shown.
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("AdFailBackButtonAd", "onAdClicked: " + "Facebook InterstitialAd");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("AdFailBackButtonAd", "onLoggingImpression: Facebook InterstitialAd");

                }
            };
            // The listener reaches the ad only through this built config, so every callback above
            // depends on this call.
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build());
        } else {
            AdUtils.log("AdFailBackButtonAd", "loadFacebook: no ad id found");

            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * Same flow as the other loaders for a Google interstitial. Loading goes through the static
     * InterstitialAd.load, and the show outcome is handled by a GoogleFullScreenCallback attached
     * to the loaded ad.
     */
    public static void loadGoogleAd(final Activity activity, String adId, final String adType) {
        if (adId != null) {
            BackButtonAdHelper.isFallbackAdShowing = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long finishedSeconds = millisUntilFinished / 1000;
                    LogHelper.logValue("loadGoogle onTick: ", finishedSeconds, "AdFailBackButtonAd");
                }

                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        BackButtonAdHelper.finishActivity(activity);
                        BackButtonAdHelper.isFallbackAdShowing = true;
                    }
                }
            };
            AdUtils.timer.start();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    // Attached before show() so that dismissal or a show failure finishes the
                    // activity; without it the activity would stay open after the ad closes.
                    interstitialAd.setFullScreenContentCallback(new GoogleFullScreenCallback(activity));
                    AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdLoaded: Google InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        // Google's show() needs the activity to present the full-screen ad.
                        interstitialAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdFailedToLoad: Google InterstitialAd");
                    if (AdUtils.canFallback()) {
                        InterstitialFallback.showOnFailAd(activity, adType);
                    } else {
                        AdUtils.dismissLoadingDialog();
                        AdUtils.cancelTimer();
                        BackButtonAdHelper.finishActivity(activity);
                    }
                }
            });
        } else {
            AdUtils.log("AdFailBackButtonAd", "loadGoogle: no ad id found");

            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * Moves the back press to the network that follows failAdType. Google types match by contains,
     * and both Google branches make the same call, so any type string holding "g" goes to Google.
     * Facebook, AppLovin and Unity need an exact name. For example, a next type of "fs" loads
     * Facebook with the id for "fs". Any type that matches nothing clears the dialog and timer and
     * finishes.
     */
    public static void showOnFailAd(final Activity activity, String failAdType) {
        currentActivity = activity;
        // The next type is derived from the one that failed, so each failure moves along the order
        // that AdUtils.getNextAdType defines.
        String loadAdType = AdUtils.getNextAdType(failAdType);
        Log.e("AdFailBackButtonAd", "showOnFailAd Fail AD: " + failAdType + "  Load New Ad: " + loadAdType);
        // A toast naming the failed and next type is shown on every switch.
        AdUtils.showToast(activity, "showOnFailAd Fail AD: " + failAdType + "  Load New Ad: " + loadAdType);
        if (loadAdType.contains(AdType.gs.name())) {
            loadGoogleAd(activity, AdUtils.getGoogleAdId(activity, loadAdType), loadAdType);
        } else if (loadAdType.contains(AdType.g.name())) {
            loadGoogleAd(activity, AdUtils.getGoogleAdId(activity, loadAdType), loadAdType);
        } else if (loadAdType.equals(AdType.f.name())) {
            loadFacebookAd(activity, AdUtils.getFacebookAdId(activity, AdType.f.name()), loadAdType);
        } else if (loadAdType.equals(AdType.fs.name())) {
            loadFacebookAd(activity, AdUtils.getFacebookAdId(activity, AdType.fs.name()), loadAdType);
        } else if (loadAdType.equals(AdType.a.name())) {
            loadApplovinAd(activity, AdUtils.getAppLovinAdId(activity, AdType.a.name()), loadAdType);
        } else if (loadAdType.equals(AdType.as.name())) {
            loadApplovinAd(activity, AdUtils.getAppLovinAdId(activity, AdType.as.name()), loadAdType);
        } else if (loadAdType.equals(AdType.u.name())) {
            // Unity needs a non-blank game id from adConfig; without one the activity is finished
            // without trying Unity.
            if (AdUtils.adConfig.unityGameId != null && AdUtils.adConfig.unityGameId.trim().length() > 0) {
                // Set before loading so UnityLoadTimer's onFinish will finish the activity if
                // Unity does not show in time.
                BackButtonAdHelper.isUnityReady = true;
                AdUtils.log("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress: Unity Local ID");
                loadPreloadUnityAd(activity, loadAdType);
            } else {
                BackButtonAdHelper.finishActivity(activity);
            }
        } else {
            AdUtils.dismissLoadingDialog();
            AdUtils.cancelTimer();
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * The listeners pass adType on when a failure falls back.
     */
    private static void loadPreloadUnityAd(Activity activity, String adType) {
        // The value is read from unityGameId; showOnFailAd checks the same value first, so the
        // else branch is not reached from there.
        String placementId = AdUtils.adConfig.unityGameId;
        if (placementId != null && placementId.trim().length() > 0) {
            BackButtonAdHelper.isFallbackAdShowing = false;
            // Marks that a Unity show is wanted. UnityLoadListener shows only while this is true
            // and clears it, so a repeated load callback does not show a second ad.
            BackButtonAdHelper.isAdShowing = true;

            AdUtils.cancelTimer();
            // A named timer class is used here instead of an anonymous one. Its onFinish finishes
            // the activity only while isUnityReady is true.
            AdUtils.timer = new UnityLoadTimer(30000, 1000, activity);
            AdUtils.timer.start();

            AdUtils.log("AdFailBackButtonAd", "loadPreloadUnityAd:>>>>>>>>>>>>");

            // An initialized SDK loads the fullscreen placement directly. Otherwise
            // UnityInitListener issues the same load once initialization completes, carrying the
            // same activity and adType.
            if (UnityAds.isInitialized()) {
                UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new UnityLoadListener(activity, adType));
            } else {
                UnityAds.initialize(activity.getApplicationContext(), AdUtils.adConfig.unityGameId, false, new UnityInitListener(activity, adType));
            }
        } else {
            AdUtils.log("AdFailBackButtonAd", "loadPreloadUnityAd: no ad id found");
        }
    }

    /**
     * One listener shared by every Unity show. It has no activity field, so it finishes
     * currentActivity, set by showOnFailAd.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            LogHelper.logValue("onUnityAdsShowFailure: ", placementId, "AdFailBackButtonAd");
            AdUtils.dismissLoadingDialog();
            // A show failure does not fall back; it ends the back press.
            BackButtonAdHelper.finishActivity(currentActivity);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            LogHelper.logValue("onUnityAdsShowStart: ", placementId, "AdFailBackButtonAd");
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            LogHelper.logValue("onUnityAdsShowClick: ", placementId, "AdFailBackButtonAd");
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            AdUtils.log("AdFailBackButtonAd", "onUnityAdsFinish:1112 BackPress " + placementId);
            AdUtils.dismissLoadingDialog();
            AdUtils.cancelTimer();
            // Finishes only if the flag is still false and either the placement is the fullscreen
            // one or the state is SKIPPED or COMPLETED. Resources come from MyApplication.instance
            // because this static listener holds no context. Setting the flag first stops a repeat
            // completion from finishing again.
            if ((!BackButtonAdHelper.isFallbackAdShowing) && (placementId.equals(MyApplication.instance.getResources().getString(R.string.unity_ad_placement_fullscreen)) || state.name().equals("SKIPPED") || state.name().equals("COMPLETED"))) {
                BackButtonAdHelper.isFallbackAdShowing = true;
                BackButtonAdHelper.finishActivity(currentActivity);
            }
        }
    };
}
