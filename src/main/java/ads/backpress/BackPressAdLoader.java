/*
 * Shows one full-screen interstitial when the user presses back, then finishes the activity once
 * that ad is closed, fails or times out. loadBackPressAd picks the next entry of the
 * comma-separated ad sequence, using a position kept in shared preferences, and passes it to one
 * loader per network (Google, Facebook, AppLovin, Unity). Each loader opens a loading dialog,
 * replaces AdUtils.timer with a 30-second countdown and starts the load; the load callbacks cancel
 * that countdown and either show the ad or hand the failed entry to FallbackAds. The static flag
 * BackButtonAdHelper.isFallbackAdShowing lets the timeout and the callbacks agree, so an ad that
 * loads after the timeout has finished the activity is not shown.
 */
package ads.backpress;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class BackPressAdLoader {
    /**
     * Written by loadBackPressAd on each call; unityShowListener finishes whatever activity this
     * holds when a Unity ad ends or fails to show.
     */
    public static Activity currentActivity;

    /**
     * Passed to UnityAds.show by BackPressUnityLoadListener, so it runs for the Unity placement
     * loaded by loadPreloadUnityAd.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            Log.d("LoadBackButtonDialogAd", "onUnityAdsShowFailure: " + s);
            // A failed Unity show does not go to FallbackAds; it closes the dialog and leaves the
            // screen directly.
            AdUtils.dismissLoadingDialog();
            BackButtonAdHelper.finishActivity(currentActivity);
        }

        @Override
        public void onUnityAdsShowStart(String placement) {
            Log.d("LoadBackButtonDialogAd", "onUnityAdsShowStart: " + placement);
        }

        @Override
        public void onUnityAdsShowClick(String placement) {
            Log.d("LoadBackButtonDialogAd", "onUnityAdsShowClick: " + placement);

        }

        @Override
        public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState state) {
            AdUtils.log("LoadBackButtonDialogAd","onUnityAdsFinish:001 BackPress " + placement);
            AdUtils.dismissLoadingDialog();
            AdUtils.cancelTimer();

            // For the fullscreen placement the activity is finished whatever the completion state.
            // For any other placement, only a state whose enum name is SKIPPED or COMPLETED
            // finishes it.
            if (placement.equals(MyApplication.instance.getResources().getString(R.string.unity_ad_placement_fullscreen))) {
                BackButtonAdHelper.finishActivity(currentActivity);
            }else if (state.name().equals("SKIPPED") || state.name().equals("COMPLETED")){
                BackButtonAdHelper.finishActivity(currentActivity);
            }
        }
    };

    public static void loadBackPressAd(Activity activity) {
        String BackPressFullscreenAdSeq = "";
        currentActivity = activity;
        // The sequence is lowercased before splitting, so entries are matched in lowercase against
        // the AdType names below; a null or empty sequence finishes the activity.
        String adSequence = AdUtils.adConfig.adsSequence;
        if (adSequence != null && !adSequence.equals("")) {
            // Entries are compared untrimmed. In "g, f" the second entry is " f", which matches
            // none of the equals checks below and so finishes the activity.
            String[] splitSequence = adSequence.toLowerCase().split(",");
            // A sequence made only of commas, such as ",", splits to a zero-length array, so the
            // selection stays empty.
            if (splitSequence != null && splitSequence.length > 0) {
                SharedPreferences readSharedPreferences = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
                // The position rotates across calls. With "g,f,u" and a stored 0, the first press
                // picks "g" and saves 1, the next picks "f" and saves 2, then "u" and saves 3.
                int fullscreenAdPosition = readSharedPreferences.getInt("FullscreenAdPosition_OnBackpress", 0);
                if (fullscreenAdPosition < splitSequence.length) {
                    BackPressFullscreenAdSeq = splitSequence[fullscreenAdPosition];
                    AdUtils.log("BackButtonAd","getBackPressFullscreenAdSeq Load: " + BackPressFullscreenAdSeq);
                    AdUtils.savePrefInt(activity, "FullscreenAdPosition_OnBackpress", fullscreenAdPosition + 1);
                } else {
                    // A stored position past the end wraps the rotation. With 3 entries and a
                    // stored 3, entry 0 is used and 1 is saved, so the next press resumes at entry
                    // 1.
                    BackPressFullscreenAdSeq = splitSequence[0];
                    AdUtils.savePrefInt(activity, "FullscreenAdPosition_OnBackpress", 1);
                    AdUtils.log("BackButtonAd","getBackPressFullscreenAdSeq Load: " + BackPressFullscreenAdSeq);
                }
            }
        }

        // Google entries match with contains, so an entry holding "g" or "gs" goes to
        // loadGoogleAd, and the whole entry is passed for the ad-id lookup. Facebook, AppLovin and
        // Unity entries must equal their AdType name exactly.
        if (BackPressFullscreenAdSeq.contains(AdType.gs.name())) {
            String googleInterstitialAdId = AdUtils.getGoogleAdId(activity, BackPressFullscreenAdSeq);
            loadGoogleAd(activity, googleInterstitialAdId, BackPressFullscreenAdSeq);
        } else if (BackPressFullscreenAdSeq.contains(AdType.g.name())) {
            String googleInterstitialAdId = AdUtils.getGoogleAdId(activity, BackPressFullscreenAdSeq);
            loadGoogleAd(activity, googleInterstitialAdId, BackPressFullscreenAdSeq);
        } else if (BackPressFullscreenAdSeq.equals(AdType.f.name())) {
            // The Facebook and AppLovin lookups pass the AdType name rather than the entry. This
            // is the same string, because the entry matched that name exactly.
            String facebookInterstitialAdId = AdUtils.getFacebookAdId(activity, AdType.f.name());
            loadFacebookAd(activity, facebookInterstitialAdId, BackPressFullscreenAdSeq);

        } else if (BackPressFullscreenAdSeq.equals(AdType.fs.name())) {
            String facebookInterstitialAdId = AdUtils.getFacebookAdId(activity, AdType.fs.name());
            loadFacebookAd(activity, facebookInterstitialAdId, BackPressFullscreenAdSeq);

        } else if (BackPressFullscreenAdSeq.equals(AdType.a.name())) {
            String appLovinInterstitialAdId = AdUtils.getAppLovinAdId(activity, AdType.a.name());
            loadAppLovinAd(activity, appLovinInterstitialAdId, BackPressFullscreenAdSeq);

        } else if (BackPressFullscreenAdSeq.equals(AdType.as.name())) {
            String appLovinInterstitialAdIdSecond = AdUtils.getAppLovinAdId(activity, AdType.as.name());
            loadAppLovinAd(activity, appLovinInterstitialAdIdSecond, BackPressFullscreenAdSeq);

        }else if (BackPressFullscreenAdSeq.equals(AdType.u.name())) {

            // If the Unity game id is missing or blank, the activity is finished here.
            // loadPreloadUnityAd would only log in that case.
            if (AdUtils.adConfig.unityGameId != null && AdUtils.adConfig.unityGameId.trim().length()>0){
                // UnityCountdownTimer finishes the activity on timeout only while this is true;
                // the other loaders' timers do not read it.
                BackButtonAdHelper.isUnityReady = true;
                loadPreloadUnityAd(activity, BackPressFullscreenAdSeq);
            }else {
                BackButtonAdHelper.finishActivity(activity);
            }

        } else {
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * Loads one AppLovin interstitial and shows it as soon as it loads. Hiding the ad finishes the
     * activity, and load or display failures go to FallbackAds with the same sequence entry. A
     * null id finishes the activity at once, with no dialog or timer.
     */
    public static void loadAppLovinAd(Activity activity, String appLovinInterstitialAdId, String BackPressFullscreenAdSeq) {
        if (appLovinInterstitialAdId != null) {
            AdUtils.showLoadingDialog(activity);
            // Cleared so that a flag left set by an earlier timeout does not stop this ad from
            // showing.
            BackButtonAdHelper.isFallbackAdShowing = false;
            AdUtils.cancelTimer();
            // The countdown runs 30000 ms in 1000 ms ticks. onFinish runs 30 s after start unless
            // a callback cancels it first; the ticks only log.
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.d("LoadBackButtonDialogAd", "loadGoogle onTick: " + (millisUntilFinished / 1000));
                }

                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // If the timeout fires first, it finishes the activity and sets the flag, so
                    // an onAdLoaded arriving later skips showAd.
                    if (!BackButtonAdHelper.isFallbackAdShowing){
                        BackButtonAdHelper.finishActivity(activity);
                        BackButtonAdHelper.isFallbackAdShowing = true;
                    }
                }

            }.start();
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(appLovinInterstitialAdId, activity);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.d("LoadBackButtonDialogAd","onAdLoaded Apploin: ");
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        interstitialAd.showAd();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdUtils.log("LoadBackButtonDialogAd","onAdDisplayed Apploin: ");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdUtils.log("LoadBackButtonDialogAd","onAdHidden Apploin: ");
                    // The ad is destroyed before the activity is finished. Only hiding the ad
                    // reaches this path; failures take the fallback route.
                    interstitialAd.destroy();
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdUtils.log("LoadBackButtonDialogAd","onAdClicked Apploin: ");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AdUtils.log("LoadBackButtonDialogAd","onAdLoadFailed Apploin: " + error.getMessage());
                    // Failures cancel the timeout but do not dismiss the loading dialog here.
                    // FallbackAds.showOnFailAd receives the entry that failed.
                    AdUtils.cancelTimer();
                    FallbackAds.showOnFailAd(activity, BackPressFullscreenAdSeq);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdUtils.log("LoadBackButtonDialogAd","onAdDisplayFailed Apploin: " + error.getMessage());
                    AdUtils.cancelTimer();
                    FallbackAds.showOnFailAd(activity, BackPressFullscreenAdSeq);
                }
            });
            interstitialAd.loadAd();

        } else {
            AdUtils.log("LoadBackButtonDialogAd","loadGoogle: no ad id found");
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * Uses the same timeout pattern as loadAppLovinAd, loading through the Google
     * InterstitialAd.load API. The ad is shown as soon as it loads if the timeout has not fired.
     * Dismissal and show failures are handled by GoogleAdCallback, which finishes the activity.
     */
    public static void loadGoogleAd(Activity activity, String googleInterstitialAdId, String BackPressFullscreenAdSeq) {
        if (googleInterstitialAdId != null) {
            AdUtils.showLoadingDialog(activity);
            BackButtonAdHelper.isFallbackAdShowing = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.d("LoadBackButtonDialogAd", "loadGoogle onTick: " + (millisUntilFinished / 1000));
                }

                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    if (!BackButtonAdHelper.isFallbackAdShowing){
                        BackButtonAdHelper.finishActivity(activity);
                        BackButtonAdHelper.isFallbackAdShowing = true;
                    }
                }

            }.start();

            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, googleInterstitialAdId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd) {
                    AdUtils.log("LoadBackButtonDialogAd","onAdLoaded: Google InterstitialAd");
                    // Unlike the other loaders, this callback leaves the loading dialog open.
                    // GoogleAdCallback closes it when the ad is dismissed or fails to show, and
                    // the timeout closes it otherwise.
                    AdUtils.cancelTimer();
                    // The callback is attached before show is called, so both dismissal and a
                    // failed show reach finishActivity.
                    mInterstitialAd.setFullScreenContentCallback(new GoogleAdCallback(activity));
                    if (!BackButtonAdHelper.isFallbackAdShowing){
                        mInterstitialAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdUtils.log("LoadBackButtonDialogAd","onAdFailedToLoad: Google InterstitialAd");
                    AdUtils.cancelTimer();
                    // Only load failures reach FallbackAds for Google. A failed show finishes the
                    // activity in GoogleAdCallback instead.
                    FallbackAds.showOnFailAd(activity, BackPressFullscreenAdSeq);

                }
            });

        } else {
            AdUtils.log("LoadBackButtonDialogAd","loadGoogle: no ad id found");
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * Uses the same timeout pattern for a Facebook Audience Network interstitial. The listener
     * reaches the ad only through the load config built at the end, and each error the listener
     * reports goes to FallbackAds.
     */
    public static void loadFacebookAd(Activity activity, String facebookInterstitialAdId, String BackPressFullscreenAdSeq) {
        if (facebookInterstitialAdId != null) {
            AdUtils.showLoadingDialog(activity);
            BackButtonAdHelper.isFallbackAdShowing = false;
            AdUtils.cancelTimer();
            AdUtils.timer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.d("LoadBackButtonDialogAd", "loadFacebook onTick: " + (millisUntilFinished / 1000));
                }

                public void onFinish() {
                    AdUtils.dismissLoadingDialog();
                    AdUtils.cancelTimer();
                    // Here the flag is set before finishing, the reverse of the other loaders.
                    // Either order makes a later onAdLoaded skip show.
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        BackButtonAdHelper.isFallbackAdShowing = true;
                        BackButtonAdHelper.finishActivity(activity);
                    }
                }

            }.start();

            InterstitialAd mInterstitialAd = new InterstitialAd(activity, facebookInterstitialAdId);

            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("LoadBackButtonDialogAd","onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("LoadBackButtonDialogAd","onInterstitialDismissed: Facebook InterstitialAd");
                    BackButtonAdHelper.finishActivity(activity);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdUtils.log("LoadBackButtonDialogAd","onError: Facebook InterstitialAd");
                    AdUtils.cancelTimer();
                    // Any error reported to this listener cancels the timeout and passes the entry
                    // to FallbackAds, the same as an AppLovin or Google load failure.
                    FallbackAds.showOnFailAd(activity, BackPressFullscreenAdSeq);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdUtils.log("LoadBackButtonDialogAd","onAdLoaded: Facebook InterstitialAd");
                    AdUtils.cancelTimer();
                    AdUtils.dismissLoadingDialog();
                    if (!BackButtonAdHelper.isFallbackAdShowing) {
                        mInterstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("LoadBackButtonDialogAd","onAdClicked: Facebook InterstitialAd");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("LoadBackButtonDialogAd","onLoggingImpression: Facebook InterstitialAd");
                }
            };

            // The listener is bound through this config, so loadAd must receive it for any
            // callback to arrive.
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = mInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            mInterstitialAd.loadAd(loadAdConfig);
        } else {
            AdUtils.log("LoadBackButtonDialogAd","loadFacebook: no ad id found");
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    /**
     * The ad type is passed on so a load failure can pick a fallback.
     */
    static void loadPreloadUnityAd(Activity activity, String adType) {
        // Repeats the caller's game-id check. If the check fails here, the method only logs: it
        // opens no dialog, starts no timer and leaves the activity open.
        if ((AdUtils.adConfig.unityGameId != null) && (AdUtils.adConfig.unityGameId.trim().length() > 0)) {
            AdUtils.showLoadingDialog(activity);
            BackButtonAdHelper.isFallbackAdShowing = false;
            // isAdShowing marks a pending show. BackPressUnityLoadListener shows the ad only while this is
            // true, then clears it, so a placement loaded twice is shown once.
            BackButtonAdHelper.isAdShowing = true;
            AdUtils.cancelTimer();

            // Unity uses its own timer class. On timeout it finishes the activity only while
            // isUnityReady is set.
            AdUtils.timer = new UnityCountdownTimer(30000, 1000, activity);
            AdUtils.timer.start();

            // BackPressUnityLoadListener compares the loaded placement id against this same
            // resource string.
            String placement = activity.getResources().getString(R.string.unity_ad_placement_fullscreen);
            AdUtils.log("LoadBackButtonDialogAd","loadPreloadUnityAd:>>>>>>>>>>>>");
            // If the SDK is not yet initialized, initialization starts here and
            // BackPressUnityInitListener issues the load once it completes. The third argument
            // turns test mode off.
            if (UnityAds.isInitialized()) {
                UnityAds.load(placement, new BackPressUnityLoadListener(activity,adType));
            } else {
                UnityAds.initialize(activity.getApplicationContext(), AdUtils.adConfig.unityGameId, false, new BackPressUnityInitListener(activity,adType));
            }
        } else {
            AdUtils.log("LoadBackButtonDialogAd","loadPreloadUnityAd: no ad id found");
        }
    }

}
