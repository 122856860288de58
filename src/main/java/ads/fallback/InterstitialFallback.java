/*
 * Runs the back-press fallback after an ad has failed. It asks AdUtils.getNextAdType for the next
 * network, loads one interstitial from Google, Facebook, AppLovin or Unity, shows it, and finishes
 * the activity when the ad closes, fails or never arrives. Each loader starts a 30-second
 * CountDownTimer in AdUtils.timer. The load callbacks and the timer's onFinish each cancel that
 * timer. The static flags in BackButtonAdHelper are shared across these callbacks:
 * isFallbackAdShowing is cleared when a load starts and set once the timer has finished the
 * activity, so a load that lands later is not shown. The Unity path runs through
 * UnityInitListener, UnityLoadListener and UnityLoadTimer and ends in unityShowListener.
 */
package ads.fallback;

import android.app.Activity;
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
import app.ads.BackButtonAdHelper;

public class InterstitialFallback {
    private static final String TAG = "AdFailBackButtonAd";

    /**
     * Activity from the latest showOnFailAd call, overwritten on each call; the shared
     * unityShowListener has no activity of its own and finishes this one.
     */
    public static Activity currentActivity;

    /**
     * Google types are matched by substring, so any next type containing "g" (for example "gs")
     * goes to loadGoogle, while the Facebook, AppLovin and Unity types must match exactly. A type
     * that matches none of them ends the flow at once: the dialog is dismissed, the timer
     * cancelled and the activity finished.
     */
    public static void showOnFailAd(Activity activity, String failAdType) {
        currentActivity = activity;
        String adtype = AdUtils.getNextAdType(failAdType);
        Log.e(TAG, "showOnFailAd Fail AD: " + failAdType + "  Load New Ad: " + adtype);
        AdUtils.showDebugMessage(activity,
                "Second Time Fail AD: " + failAdType + "  Load New Ad: " + adtype);
        if (adtype.contains(AdType.gs.name())) {
            loadGoogle(activity, AdUtils.getGoogleAdId(activity, adtype));
        } else if (adtype.contains(AdType.g.name())) {
            loadGoogle(activity, AdUtils.getGoogleAdId(activity, adtype));
        } else if (adtype.equals(AdType.f.name())) {
            loadFacebook(activity, AdUtils.getFacebookAdId(activity, AdType.f.name()));
        } else if (adtype.equals(AdType.fs.name())) {
            loadFacebook(activity, AdUtils.getFacebookAdId(activity, AdType.fs.name()));
        } else if (adtype.equals(AdType.a.name())) {
            loadAppLovin(activity, AdUtils.getAppLovinAdId(activity, AdType.a.name()));
        } else if (adtype.equals(AdType.as.name())) {
            loadAppLovin(activity, AdUtils.getAppLovinAdId(activity, AdType.as.name()));
        } else if (adtype.equals(AdType.u.name())) {
            // Unity needs only the game ID from the shared config; a null or blank ID finishes the
            // activity without trying to load.
            String unityAdId = AdUtils.adConfig.unityGameId;
            if (unityAdId != null && unityAdId.trim().length() > 0) {
                // Set before loading so that UnityLoadTimer finishes the activity if the 30-second
                // wait runs out.
                BackButtonAdHelper.isUnityReady = true;
                AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress: Unity Local ID");
                loadUnityAd(activity);
            } else {
                BackButtonAdHelper.finishActivity(activity);
            }
        } else {
            AdUtils.dismissLoadingDialog();
            AdUtils.cancelTimer();
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    // Loads the Unity fullscreen placement, initializing the SDK first when needed
    private static void loadUnityAd(Activity activity) {
        String unityGameId = AdUtils.adConfig.unityGameId;
        if (unityGameId != null && unityGameId.trim().length() > 0) {
            // isAdShowing marks that a Unity show is wanted; UnityLoadListener shows only while it
            // is true and then clears it. isFallbackAdShowing is cleared so that the show-complete
            // callback can still finish the activity.
            BackButtonAdHelper.isFallbackAdShowing = false;
            BackButtonAdHelper.isAdShowing = true;
            AdUtils.cancelTimer();
            // Replaces the shared timer with a 30000 ms UnityLoadTimer ticking every 1000 ms,
            // which ends the wait if neither initialization nor loading answers in time.
            AdUtils.timer = new UnityLoadTimer(30000, 1000, activity).start();
            AdUtils.log(TAG, "loadPreloadUnityAd:>>>>>>>>>>>>");
            // When the SDK is not yet initialized, the load is deferred to UnityInitListener,
            // which loads the same fullscreen placement once initialization completes.
            if (UnityAds.isInitialized()) {
                UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen),
                        new UnityLoadListener(activity));
            } else {
                UnityAds.initialize(activity.getApplicationContext(), AdUtils.adConfig.unityGameId, false,
                        new UnityInitListener(activity));
            }
        } else {
            AdUtils.log(TAG, "loadPreloadUnityAd: no ad id found");
        }
    }

    // Google load callback that keeps the activity for FullScreenAdCallback
    public abstract static class InterstitialLoadHandler extends InterstitialAdLoadCallback {

        /**
         * Activity the Google ad was loaded for; FullScreenAdCallback reads it through the
         * handler.
         */
        final Activity activity;

        InterstitialLoadHandler(Activity activity) {
            this.activity = activity;
        }
    }


    /**
     * One static show listener shared by every Unity fallback show; with no activity field of its
     * own, it finishes currentActivity.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowStart(String s) {
            Log.d(TAG, "onUnityAdsShowStart: " + s);

        }

        @Override
        public void onUnityAdsShowClick(String s) {
            Log.d(TAG, "onUnityAdsShowClick: " + s);
        }

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError error, String message) {
            Log.d(TAG, "onUnityAdsShowFailure: " + s);
            // A failed show finishes the activity at once; UnityLoadListener cancelled the timer
            // before calling show.
            AdUtils.dismissLoadingDialog();
            BackButtonAdHelper.finishActivity(currentActivity);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            AdUtils.log(TAG, "onUnityAdsFinish:1112 BackPress " + placementId);
            AdUtils.dismissLoadingDialog();
            AdUtils.cancelTimer();
            // The flag is set before finishActivity, so a repeated completion callback does
            // nothing. Example: a show of the fullscreen placement finishes the activity whatever
            // its state, while any other placement finishes it only when the state is SKIPPED or
            // COMPLETED.
            if (!BackButtonAdHelper.isFallbackAdShowing) {
                if (placementId.equals(MyApplication.instance.getResources().getString(R.string.unity_ad_placement_fullscreen)) ||
                        state.name().equals("SKIPPED") ||
                        state.name().equals("COMPLETED")) {
                    BackButtonAdHelper.isFallbackAdShowing = true;
                    BackButtonAdHelper.finishActivity(currentActivity);
                }
            }
        }

    };

    /**
     * A null ad ID finishes the activity immediately. Otherwise the 30-second timer starts first
     * and then the Google load runs; the anonymous InterstitialLoadHandler keeps the activity so
     * that FullScreenAdCallback can finish it later.
     */
    public static void loadGoogle(Activity activity, String adId) {
        if (adId != null) {
            BackButtonAdHelper.isFallbackAdShowing = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {

                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // Timeout path: the activity is finished only if no outcome is recorded yet,
                    // then the flag is set. Example: the timer ends at 30 s and finishes the
                    // screen; an onAdLoaded arriving at 31 s sees the flag true and does not show.
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        BackButtonAdHelper.finishActivity(activity);
                        BackButtonAdHelper.isFallbackAdShowing = true;
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Logs whole seconds left; 29999 ms prints 29.
                    Log.d(TAG, "loadGoogle onTick: " + millisUntilFinished / 1000);
                }
            }.start();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adId, new AdRequest.Builder().build(), new InterstitialLoadHandler(activity) {
                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    // Attached before show so that dismissal or a show failure finishes the
                    // activity; passing this gives the callback the handler's activity.
                    interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(this));
                    AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress onAdLoaded: Google InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // Shows only if the timer has not already finished the activity.
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        interstitialAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress onAdFailedToLoad: Google InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // A load failure does not move on to another network; it finishes the
                    // activity.
                    BackButtonAdHelper.finishActivity(activity);
                }
            });
        } else {
            AdUtils.log(TAG, "loadGoogle: no ad id found");
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * Follows the same timer and flag rules as loadGoogle; the listener is attached through a load
     * config built from the ad before loadAd is called.
     */
    public static void loadFacebook(Activity activity, String adId) {
        if (adId != null) {
            BackButtonAdHelper.isFallbackAdShowing = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        BackButtonAdHelper.finishActivity(activity);
                        BackButtonAdHelper.isFallbackAdShowing = true;
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "loadApplovin onTick: " + millisUntilFinished / 1000);
                }
            }.start();
            // The ad object is created first so that the listener can call show on it once it
            // loads.
            InterstitialAd interstitialAd = new InterstitialAd(activity, adId);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d(TAG, "onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal finishes the activity; onAdLoaded already cancelled the timer.
                    Log.e(TAG, "showOnGoogleFailAdOnBackPress: onInterstitialDismissed: Facebook InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress onError: Facebook InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress onAdLoaded: Facebook InterstitialAd");
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "onAdClicked: Facebook InterstitialAd");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "onLoggingImpression: Facebook InterstitialAd");
                }
            };
            InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            interstitialAd.loadAd(interstitialLoadAdConfig);
        } else {
            AdUtils.log(TAG, "loadFacebook: no ad id found");
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * Follows the same timer and flag rules as loadGoogle, using a MaxInterstitialAd whose
     * listener is set before loadAd.
     */
    public static void loadAppLovin(Activity activity, String adId) {
        if (adId != null) {
            BackButtonAdHelper.isFallbackAdShowing = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        BackButtonAdHelper.finishActivity(activity);
                        BackButtonAdHelper.isFallbackAdShowing = true;
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "loadApplovin onTick: " + millisUntilFinished / 1000);
                }
            }.start();
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adId, activity);
            MaxAdListener maxAdListener = new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress onAdLoaded Apploin InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        interstitialAd.showAd();
                    }
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress onAdLoadFailed Apploin InterstitialAd  " + maxError.getMessage());
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    AdUtils.log(TAG, "showOnGoogleFailAdOnBackPress onAdDisplayFailed Apploin InterstitialAd   " + maxError.getMessage());
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    AdUtils.log(TAG, "onAdDisplayed Apploin: ");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    AdUtils.log(TAG, "onAdHidden Apploin: ");
                    AdUtils.dismissLoadingDialog();
                    // The local ad object is not used again, so it is destroyed before the
                    // activity finishes.
                    interstitialAd.destroy();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    AdUtils.log(TAG, "onAdClicked Apploin: ");
                }
            };
            interstitialAd.setListener(maxAdListener);
            interstitialAd.loadAd();
        } else {
            AdUtils.log(TAG, "AppLovin: no ad id found");
            BackButtonAdHelper.finishActivity(activity);
        }
    }

}
