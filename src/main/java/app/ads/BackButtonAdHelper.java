/*
 * Decides, on each back press, whether to finish the activity at once or show an ad first. A press
 * counter stored in the "my_pref_av" preferences lets only every n-th press through, where n is
 * backButtonFullscreenCount. A second counter, advanced only on those presses, picks an app-open
 * ad that BackButtonAdLoadCallback loads and shows. On the remaining ad presses, a preloaded
 * interstitial from AdStateHolder is picked by its position in adsSequence, or BackPressAdLoader
 * or FallbackAds is used instead. The activity is stored in static fields so the ad callbacks can
 * reach it.
 */
package app.ads;

import static app.ads.AdUtils.adConfig;
import static app.ads.AdUtils.dismissLoadingDialog;
import static app.ads.AdUtils.log;
import static app.ads.AdUtils.savePrefInt;
import static app.ads.AdUtils.showLoadingDialog;
import static app.util.LogHelper.logValue;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.ads.UnityAds;

import ads.backpress.BackPressAdLoader;
import ads.backpress.FallbackAds;
import app.ads.state.AdStateHolder;

public class BackButtonAdHelper {
    public static boolean isAdShowing;
    public static boolean isUnityReady, isFallbackAdShowing;
    public static boolean isUnityLoadFailed;
    public static Activity currentActivity;

    /**
     * Finishes the activity and calls finish again only if it is not yet destroyed; any exception
     * is logged by message and swallowed, so a back press never crashes here.
     */
    public static void finishActivity(Activity activity) {
        try {
            log("BackButtonAd", "onBackPress1: " + activity.getClass().getSimpleName());
            activity.finish();
            if (!activity.isDestroyed())
                activity.finish();
        } catch (Exception e) {
            log("BackButtonAd", "onBackPress:Exception " + e.getMessage());
        }
    }

    public static void showBackButtonAd(Activity activity) {
        // Kept in a static field, so it holds the last activity passed in until the next back
        // press replaces it.
        currentActivity = activity;
        log("BackButtonAd", "onBackPress13: " + currentActivity.getClass().getSimpleName());
        if (adConfig != null && adConfig.backButtonFullscreenCount > 0) {
            boolean isShowFullscreenAd = false, isShowAppOpenAd = false;
            // Stored counters make an ad show on every n-th back press
            if (adConfig.backButtonFullscreenCount > 0) {
                // Example with backButtonFullscreenCount 3 and a stored 0: presses give 1, 2, then
                // 3, which matches and shows an ad and resets to 0. If the count drops from 5 to 3
                // while 4 is stored, the next press gives 5, which is greater than 3, so it resets
                // to 0 with no ad.
                int priority = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("FullscreenAdBackButtonPriority", 0);
                priority++;
                log("BackButtonAd", "getRandomNumber: " + priority);
                if (priority == adConfig.backButtonFullscreenCount) {
                    isShowFullscreenAd = true;
                    priority = 0;
                } else if (priority > adConfig.backButtonFullscreenCount) {
                    priority = 0;
                }
                // Saved on every press, so the cycle carries on across activities and app
                // restarts.
                savePrefInt(activity, "FullscreenAdBackButtonPriority", priority);
            }

            if (!isShowFullscreenAd)
                finishActivity(activity);
            else {
                // With fullscreen count 3 and app-open count 2, presses 6, 12, 18 and so on show
                // an app-open ad, and presses 3, 9, 15 take the interstitial path.
                if (adConfig != null && adConfig.backButtonAppOpenCount > 0) {
                    int priority2 = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("AppOpenAdBackButtonPriority", 0);
                    priority2++;
                    log("BackButtonAd", "getRandomNumberAppOpen: " + priority2);
                    if (priority2 == adConfig.backButtonAppOpenCount) {
                        isShowAppOpenAd = true;
                        priority2 = 0;
                    } else if (priority2 > adConfig.backButtonAppOpenCount) {
                        priority2 = 0;
                    }

                    savePrefInt(activity, "AppOpenAdBackButtonPriority", priority2);
                }

                if (isShowAppOpenAd) {
                    log("BackButtonAd", "showBackButtonAppOpenAd: ");
                    // The loading dialog is dismissed either here for a blank ID or in
                    // BackButtonAdLoadCallback once loading ends.
                    showLoadingDialog(activity);
                    // A blank or null google_app_open unit ID skips the ad.
                    String adUnitId = adConfig.appOpenAdUnitId;
                    if (adUnitId == null || adUnitId.trim().length() <= 0) {
                        dismissLoadingDialog();
                        finishActivity(activity);
                    } else {
                        log("BackButtonAd", "AppOpenAd: ");
                        BackButtonAdLoadCallback callback = new BackButtonAdLoadCallback(activity);
                        AdRequest request = new AdRequest.Builder().build();
                        // The load result goes to BackButtonAdLoadCallback, which shows the ad or
                        // finishes the activity.
                        AppOpenAd.load(activity, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, callback);
                    }
                } else {
                    log("BackButtonAd", "showBackButtonFullscreenAd: ");
                    // Modes "1" and "2" try a preloaded interstitial; any other mode goes to the
                    // final else and uses BackPressAdLoader directly.
                    if ((adConfig.backButtonMode != null && adConfig.backButtonMode.equals("1")) || adConfig.backButtonMode.equals("2")) {
                        AdStateHolder.currentActivity = activity;
                        String selectedAdProvider = "";
                        String adProviderName = adConfig.adsSequence;
                        if (adProviderName != null && !adProviderName.equals("")) {
                            String[] adProviderArray = adProviderName.toLowerCase().split(",");
                            if (adProviderArray != null && adProviderArray.length > 0) {
                                // This index is only read here, never advanced. Example:
                                // adsSequence "G,F,U" with a stored 1 picks "f"; a stored 5 is out
                                // of range and falls back to "g".
                                int providerPosition = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("Show_Pre_Load_FullscreenAdPosition_OnBackpress", 0);
                                if (providerPosition < adProviderArray.length) {
                                    selectedAdProvider = adProviderArray[providerPosition];
                                    logValue("getShowPreLoadFullscreenLoadAd Load: ", selectedAdProvider, "BackButtonAd");
                                } else {
                                    selectedAdProvider = adProviderArray[0];
                                    logValue("getShowPreLoadFullscreenLoadAd Load: ", selectedAdProvider, "BackButtonAd");
                                }
                            }
                        }
                        // Each provider branch follows the same order: show the ready preloaded
                        // ad; otherwise, in mode "2", load a back-press ad; otherwise reload the
                        // preloaded ads and show a fallback ad under a loading dialog.
                        if (selectedAdProvider.equals(AdType.g.name()) || selectedAdProvider.equals(AdType.gs.name())) {
                            if (AdStateHolder.admobInterstitial != null)
                                AdStateHolder.admobInterstitial.show(activity);
                            else if (adConfig.backButtonMode.equals("2")) {
                                log("PreloadBackButtonAd", "Show Trial Class Ad");
                                BackPressAdLoader.loadBackPressAd(activity);
                            } else {
                                AdStateHolder.reloadAds(activity);
                                showLoadingDialog(activity);
                                FallbackAds.showOnFailAd(activity, selectedAdProvider);
                            }
                        } else if (selectedAdProvider.equals(AdType.f.name()) || selectedAdProvider.equals(AdType.fs.name())) {
                            if (AdStateHolder.facebookInterstitial != null && AdStateHolder.facebookInterstitial.isAdLoaded()) {
                                AdStateHolder.facebookInterstitial.show();
                            } else if (adConfig.backButtonMode.equals("2")) {
                                log("PreloadBackButtonAd", "Show Trial Class Ad");
                                BackPressAdLoader.loadBackPressAd(activity);
                            } else {
                                AdStateHolder.reloadAds(activity);
                                showLoadingDialog(activity);
                                FallbackAds.showOnFailAd(activity, selectedAdProvider);
                            }
                        } else if (selectedAdProvider.equals(AdType.a.name()) || selectedAdProvider.equals(AdType.as.name())) {
                            if (AdStateHolder.applovinInterstitial != null && AdStateHolder.applovinInterstitial.isReady()) {
                                AdStateHolder.applovinInterstitial.showAd();
                            } else if (adConfig.backButtonMode.equals("2")) {
                                log("PreloadBackButtonAd", "Show Trial Class Ad");
                                BackPressAdLoader.loadBackPressAd(activity);
                            } else {
                                AdStateHolder.reloadAds(activity);
                                showLoadingDialog(activity);
                                FallbackAds.showOnFailAd(activity, selectedAdProvider);
                            }
                        } else if (selectedAdProvider.equals(AdType.u.name())) {
                            if (AdStateHolder.isUnityReady) {
                                // Cleared before the Unity video is shown, so the show listener
                                // sees that a preloaded ad, not a fallback, is on screen.
                                isFallbackAdShowing = false;
                                UnityAds.show(activity, "video", AdStateHolder.unityShowListener);
                            } else if (adConfig.backButtonMode.equals("2")) {
                                log("PreloadBackButtonAd", "Show Trial Class Ad");
                                BackPressAdLoader.loadBackPressAd(activity);
                            } else {
                                AdStateHolder.reloadAds(activity);
                                showLoadingDialog(activity);
                                FallbackAds.showOnFailAd(activity, selectedAdProvider);
                            }
                        } else
                            finishActivity(activity);
                    } else
                        BackPressAdLoader.loadBackPressAd(activity);
                }
            }
        } else
            finishActivity(activity);
    }
}
