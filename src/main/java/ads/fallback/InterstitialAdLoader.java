/*
 * Makes one fallback attempt after an interstitial from one network fails. showOnFailAd asks
 * AdUtils.getNextAdType for the next network, then starts a Google, Facebook, AppLovin or Unity
 * load with an id from AdUtils, or navigates at once when no branch matches. Each load path clears
 * the shared AdUtils.adFinished flag and replaces AdUtils.timer with a 30-second countdown. The
 * network's callbacks then race that timer, and whichever ends the attempt dismisses the loading
 * dialog, cancels the timer and calls AdUtils.openNext. The Unity path works through separate
 * listener and timer classes and the static fields below.
 */
package ads.fallback;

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

/**
 * Fallback interstitial chain: after an ad from one network fails, this loads one ad from the next
 * network and always ends by calling AdUtils.openNext with the saved activity and intent.
 */
public class InterstitialAdLoader {
    /**
     * These hold the activity and intent for unityShowListener, which is one static object and
     * cannot carry them itself. showOnFailAd overwrites both on every call, so they hold the pair
     * from its latest call.
     */
    public static Intent currentIntent;
    public static Activity currentActivity;
    /**
     * This is the shared Unity show listener that InterstitialUnityLoadListener passes to
     * UnityAds.show. A show failure navigates straight away, and start and click only log.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            Log.e("LoadDialogAd", "onUnityAdsShowFailure: " + placementId);
            AdUtils.openNext(currentActivity, currentIntent);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.e("LoadDialogAd", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.e("LoadDialogAd", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            // It navigates when the finished placement is the fullscreen placement from resources,
            // whatever its completion state. For any other placement it navigates only when the
            // state's name is SKIPPED or COMPLETED, and otherwise it does nothing.
            Log.e("LoadDialogAd", "onUnityAdsFinish:0003 Next " + placementId);
            if (placementId.equals(MyApplication.instance.getResources().getString(R.string.unity_ad_placement_fullscreen))) {
                AdUtils.openNext(currentActivity, currentIntent);
            } else if (unityAdsShowCompletionState.name().equals("SKIPPED")) {
                AdUtils.openNext(currentActivity, currentIntent);
            } else if (unityAdsShowCompletionState.name().equals("COMPLETED")) {
                AdUtils.openNext(currentActivity, currentIntent);
            }
        }
    };

    /**
     * The activity and intent are stored first so the Unity show listener can reach them. The
     * failed type is then mapped to the next one, and the method dispatches on that result.
     */
    public static void showOnFailAd(final Activity activity, final Intent intent, String failedAdFrom) {
        currentActivity = activity;
        currentIntent = intent;
        String loadNewFrom = AdUtils.getNextAdType(failedAdFrom);
        Log.e("LoadDialogAd", "showOnFailAd Fail AD: " + failedAdFrom + "  Load New Ad: " + loadNewFrom);
        AdUtils.showDebugMessage(activity, "Second Time Fail AD: " + failedAdFrom + "  Load New Ad: " + loadNewFrom);

        // Google types are matched with contains, not equals, so any next-type string containing
        // the g name, gs included, reaches loadGoogleAd, and the full string goes to
        // getGoogleAdId. The Facebook, AppLovin and Unity types need an exact match.
        if (loadNewFrom.contains(AdType.gs.name())) {
            loadGoogleAd(activity, intent, AdUtils.getGoogleAdId(activity, loadNewFrom));
        } else if (loadNewFrom.contains(AdType.g.name())) {
            loadGoogleAd(activity, intent, AdUtils.getGoogleAdId(activity, loadNewFrom));
        }

        else if (loadNewFrom.equals(AdType.f.name())) {
            loadFacebookAd(activity, intent, AdUtils.getFacebookAdId(activity, AdType.f.name()));
        } else if (loadNewFrom.equals(AdType.fs.name())) {
            loadFacebookAd(activity, intent, AdUtils.getFacebookAdId(activity, AdType.fs.name()));
        }

        else if (loadNewFrom.equals(AdType.a.name())) {
            loadApplovinAd(activity, intent, AdUtils.getAppLovinAdId(activity, AdType.a.name()));
        } else if (loadNewFrom.equals(AdType.as.name())) {
            loadApplovinAd(activity, intent, AdUtils.getAppLovinAdId(activity, AdType.as.name()));
        }

        else if (loadNewFrom.equals(AdType.u.name())) {
            // A null or blank Unity game id skips Unity entirely and navigates at once.
            if (AdUtils.adConfig.unityGameId == null || !(AdUtils.adConfig.unityGameId.trim().length() > 0)) {
                AdUtils.openNext(activity, intent);
            } else {
                // unityLocalReady marks this Unity request as coming from the fallback path.
                // InterstitialUnityLoadListener only shows an ad while the flag is set, and it
                // clears the flag when it does. UnityCountdownTimer only navigates on timeout
                // while the flag is still set.
                AdUtils.unityLocalReady = true;
                AdUtils.log("LoadDialogAd", "showOnGoogleFailAd: Unity Local ID");

                if (AdUtils.adConfig.unityGameId != null && AdUtils.adConfig.unityGameId.trim().length() > 0) {
                    AdUtils.showLoadingDialog(activity);
                    AdUtils.adFinished = false;
                    // The timer is a 30000 ms countdown with 1000 ms ticks, which gives about 30
                    // log ticks before UnityCountdownTimer.onFinish. adFinished is reset above so
                    // the load listener's checks apply to this attempt.
                    AdUtils.cancelTimer();
                    AdUtils.timer = new UnityCountdownTimer(30000, 1000, activity, intent).start();

                    AdUtils.log("LoadDialogAd", "loadUnityAd:>>>>>> ");
                    // If the SDK is already initialized, the fullscreen placement loads now.
                    // Otherwise initialization starts with the configured game id and test mode
                    // off, and InterstitialUnityInitListener issues the same load when it
                    // completes.
                    if (UnityAds.isInitialized()) {
                        UnityAds.load(activity.getResources().getString(R.string.unity_ad_placement_fullscreen), new InterstitialUnityLoadListener(activity, intent));
                    } else {
                        UnityAds.initialize(activity.getApplicationContext(), AdUtils.adConfig.unityGameId, false, new InterstitialUnityInitListener(activity, intent));
                    }
                } else {
                    AdUtils.log("LoadDialogAd", "loadUnityAd: no ad id found");
                    AdUtils.openNext(activity, intent);
                }
            }
        }

        else {
            // A next type that matches no network ends the chain here: the dialog and timer are
            // cleared and navigation happens without loading anything.
            AdUtils.dismissLoadingDialog();
            AdUtils.cancelTimer();
            AdUtils.openNext(activity, intent);
        }
    }

    /**
     * This loads one Google interstitial with adId and shows it when it arrives, while a null or
     * blank id skips loading and navigates immediately. Otherwise the attempt ends in one of three
     * ways: the 30-second timeout, a load failure, or a shown ad whose FullScreenCallback
     * navigates on dismissal or show failure.
     */
    public static void loadGoogleAd(final Activity activity, final Intent intent, String adId) {

        if (adId != null && adId.trim().length() > 0)
        {
            // adFinished is reset for this attempt. The timeout sets it true after navigating, and
            // the load callbacks below read it so they don't act again once the timeout has
            // navigated.
            AdUtils.adFinished = false;
            AdUtils.cancelTimer();
            // For example, if the network hasn't answered 30000 ms after start, onFinish dismisses
            // the dialog and navigates. A later onAdLoaded then sees adFinished true and leaves
            // the ad unshown.
            CountDownTimer timer2 = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e("LoadDialogAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!AdUtils.adFinished) {
                        AdUtils.openNext(activity, intent);
                        AdUtils.adFinished = true;
                    }
                }
            };
            AdUtils.timer = timer2;

            timer2.start();

            AdUtils.log("LoadDialogAd", "loadGoogleOnGoogleFail:>>>>>> ");
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdUtils.log("LoadDialogAd", "onAdFailedToLoad: Google InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // A failure after the timeout has navigated does not navigate again.
                    if (!AdUtils.adFinished)
                        AdUtils.openNext(activity, intent);
                }

                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd intAd) {
                    AdUtils.log("LoadDialogAd", "onAdLoaded: Google InterstitialAd");
                    // The callback is attached before show so that dismissal or a show failure
                    // navigates. If the timeout has already navigated, the loaded ad is not shown.
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();
                    intAd.setFullScreenContentCallback(new FullScreenCallback(activity, intent));
                    if (!AdUtils.adFinished)
                        intAd.show(activity);
                }
            });
        } else {
            AdUtils.log("LoadDialogAd", "loadFacebook: no ad id found");
            AdUtils.dismissLoadingDialog();
            AdUtils.openNext(activity, intent);
        }
    }

    /**
     * This follows the same timeout-and-flag pattern as loadGoogleAd for a Facebook interstitial.
     * Once an ad has been shown, navigation comes from onInterstitialDismissed in the listener
     * below.
     */
    public static void loadFacebookAd(final Activity activity, final Intent intent, String adId) {

        if (adId != null && adId.trim().length() > 0)
        {
            AdUtils.adFinished = false;
            AdUtils.cancelTimer();
            CountDownTimer timer2 = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e("LoadDialogAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!AdUtils.adFinished) {
                        AdUtils.openNext(activity, intent);
                        AdUtils.adFinished = true;
                    }
                }
            };
            AdUtils.timer = timer2;

            timer2.start();

            AdUtils.log("LoadDialogAd", "loadFacebookOnGoogleFail:>>>>>> ");
            // The listener is built after the ad object so its onAdLoaded can show that same
            // instance. It is attached through the load config passed to loadAd.
            InterstitialAd interstitialAd = new InterstitialAd(activity, adId);
            InterstitialAdListener inListener = new InterstitialAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    AdUtils.log("LoadDialogAd", "onError: Facebook InterstitialAd");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!AdUtils.adFinished)
                        AdUtils.openNext(activity, intent);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdUtils.log("LoadDialogAd", "onAdLoaded: Facebook InterstitialAd");
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();
                    if (!AdUtils.adFinished) {
                        // show is called only when the timeout has not already navigated.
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

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDismissed: Facebook InterstitialAd");
                    // Dismissal navigates without checking adFinished.
                    AdUtils.openNext(activity, intent);
                }
            };
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(inListener).build());
        } else {
            AdUtils.log("LoadDialogAd", "loadFacebook: no ad id found");
            AdUtils.dismissLoadingDialog();
            AdUtils.openNext(activity, intent);
        }
    }

    /**
     * This is the AppLovin MAX form of the same pattern, with one listener covering load and
     * display. A load failure checks adFinished like the timeout does, while a display failure or
     * a hidden ad navigates without that check.
     */
    public static void loadApplovinAd(final Activity activity, final Intent intent, String adId) {

        if (adId != null && adId.trim().length() > 0) {
            AdUtils.adFinished = false;
            AdUtils.cancelTimer();
            CountDownTimer timer2 = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e("LoadDialogAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!AdUtils.adFinished) {
                        AdUtils.openNext(activity, intent);
                        AdUtils.adFinished = true;
                    }
                }
            };
            AdUtils.timer = timer2;

            timer2.start();

            AdUtils.log("LoadDialogAd", "loadAppLovinOnGoogleFail:>>>>>> ");
            // The listener captures ad so that onAdLoaded can show it and onAdHidden can destroy
            // it.
            MaxInterstitialAd ad = new MaxInterstitialAd(adId, activity);
            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(final MaxAd maxAd) {
                    AdUtils.log("LoadDialogAd", "onAdClicked Apploin: ");
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    AdUtils.log("LoadDialogAd", "onAdLoadFailed Apploin: " + error.getMessage());
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!AdUtils.adFinished)
                        AdUtils.openNext(activity, intent);
                }

                @Override
                public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                    AdUtils.log("LoadDialogAd", "onAdDisplayFailed Apploin: " + error.getMessage());
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    AdUtils.openNext(activity, intent);
                }

                @Override
                public void onAdDisplayed(final MaxAd maxAd) {
                    AdUtils.log("LoadDialogAd", "onAdDisplayed Apploin: ");
                }

                @Override
                public void onAdHidden(final MaxAd maxAd) {
                    AdUtils.log("LoadDialogAd", "onAdHidden Apploin: ");
                    // The instance is local to this call and is not reused, so it is destroyed
                    // once hidden and before navigation.
                    ad.destroy();
                    AdUtils.openNext(activity, intent);
                }

                @Override
                public void onAdLoaded(final MaxAd maxAd) {
                    Log.d("LoadDialogAd", "onAdLoaded Apploin: ");
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();
                    if (!AdUtils.adFinished) {
                        ad.showAd();
                    }
                }
            });
            // The listener is set before loadAd, so it receives the load outcome.
            ad.loadAd();
        } else {
            AdUtils.log("LoadDialogAd", "loadFacebook: no ad id found");
            AdUtils.dismissLoadingDialog();
            AdUtils.openNext(activity, intent);
        }
    }
}
