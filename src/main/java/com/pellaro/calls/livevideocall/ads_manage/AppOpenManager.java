package com.pellaro.calls.livevideocall.ads_manage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pellaro.calls.livevideocall.trendingapp.SplashActivity;

import app.ads.AdUtils;
import app.ads.AppOpenManagerCallback;
import app.util.LogHelper;

/**
 * Implementation of {@link Application.ActivityLifecycleCallbacks} to keep track of the current
 * Activity.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static so it is shared with the full-screen callback; it stops a second app open ad from
     * showing over one already on screen.
     */
    public static boolean isShowingAd = false;
    public Activity currentActivity;
    /**
     * Static and non-null only while a loaded ad is waiting; isAdAvailable depends on this.
     */
    public static AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public MyApplication myApplication;
    /**
     * Set before a load starts and cleared in both load callbacks, so only one request is in
     * flight at a time.
     */
    public static boolean isLoading;

    /**
     * Registers for activity callbacks and process lifecycle so it can track the visible activity
     * and react when the app comes to the foreground.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        AdUtils.log(LOG_TAG, "0 fetchAd: AppOpenManager: 3410");

        String adsKey = AdUtils.getAdKey(MyApplication.instance);
        String adID = AdUtils.getAdId(MyApplication.instance, adsKey);
        fetchAd(adID, adsKey);
    }

    /**
     * Request an ad
     */
    public void fetchAd(String adID, String adsKey) {
        AdUtils.log(LOG_TAG, "fetchAd: >>>>>>>>>>>>>");

        // A null config or a blank id ends here with no request and no retry.
        if (AdUtils.adConfig != null && adID != null && adID.trim().length() > 0) {
            // Loading is enabled only when showBanner is exactly "1"; any other value turns it
            // off.
            if (AdUtils.adConfig.showBanner != null && AdUtils.adConfig.showBanner.equals("1")) {

                // Have unused ad, no need to fetch another.
                if (isLoading || isAdAvailable()) {
                    return;
                }

                isLoading = true;

                LogHelper.logValue("1 fetchAd:ID  ", adID, LOG_TAG);

                // appOpenLoading stays true during the load and is cleared on load or failure, which
                // stops showAdIfAvailable from starting a duplicate fetch.
                AdUtils.adConfig.appOpenLoading = true;

                loadCallback =
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd ad) {
                                AdUtils.log(LOG_TAG, "2 fetchAd: App Open Loaded ad");
                                appOpenAd = ad;
                                isLoading = false;
                                AdUtils.adConfig.appOpenLoading = false;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                AdUtils.log(LOG_TAG, "3 fetchAd: Google AppOpenAd onAdFailedToLoad:   " + loadAdError.getMessage());

                                isLoading = false;
                                // The appOpenRetrying and appOpenNextKeyTried flags limit retries after a
                                // failure. The first failure goes to the fallback key, the second
                                // to the next key, and then retrying stops.
                                if(AdUtils.adConfig.appOpenRetrying)
                                {
                                    AdUtils.adConfig.appOpenLoading = false;
                                    // Only one next-key attempt is made, because appOpenNextKeyTried is set
                                    // true right before that retry.
                                    if (AdUtils.adConfig.isAppOpenFailRecheck != null && AdUtils.adConfig.isAppOpenFailRecheck.trim().length() > 0 && !AdUtils.adConfig.isAppOpenFailRecheck.equals("0") && !AdUtils.adConfig.appOpenNextKeyTried) {
                                        String nextKey = AdUtils.getNextAdKey(adsKey);
                                        String nextAdId = AdUtils.getAdId(MyApplication.instance, nextKey);

                                        Log.e(LOG_TAG, "5 fetchAd: onAdFailedToLoad: " + adsKey);
                                        AdUtils.adConfig.appOpenNextKeyTried = true;
                                        fetchAd(nextAdId, nextKey);
                                    } else {
                                        Log.e(LOG_TAG, "6 fetchAd: 3 time done: " + adsKey);
                                        AdUtils.adConfig.appOpenRetrying = false;
                                    }
                                }
                                else
                                {
                                    // Cleared here too, so a failure with no retry leaves later
                                    // foreground events free to fetch again.
                                    AdUtils.adConfig.appOpenLoading = false;
                                    AdUtils.adConfig.appOpenRetrying = true;
                                    AdUtils.adConfig.appOpenNextKeyTried = false;
                                    // A null, blank or "0" isAppOpenFail turns off the fallback retry.
                                    if (AdUtils.adConfig.isAppOpenFail != null && AdUtils.adConfig.isAppOpenFail.trim().length() > 0 && !AdUtils.adConfig.isAppOpenFail.equals("0")) {
                                        Log.e(LOG_TAG, "4 fetchAd: onAdFailedToLoad: " + adsKey);
                                        String nextKey = AdUtils.getNextAdKey(adsKey);
                                        String nextAdId = AdUtils.getAdId(MyApplication.instance, nextKey);
                                        fetchAd(nextAdId, nextKey);
                                    }
                                }


                            }
                        };

                AdRequest request = new AdRequest.Builder().build();
                AppOpenAd.load(
                        myApplication, adID, request,  AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            } else {
                Log.e(LOG_TAG, "6 fetchAd: Google App Open No show Server side change Recive");
            }
        } else {
            Log.e(LOG_TAG, "7 fetchAd: App Open ad id not found");
        }
    }

    /**
     * Only started, resumed and destroyed matter, because they are used to keep currentActivity
     * pointing at the foreground activity.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        // Cleared on any destroy so the ad is never shown on a finished activity, even if another
        // activity is still running.
        currentActivity = null;
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // ON_START at process level fires each time the app returns to the foreground, not for
        // every activity.
        showAdIfAvailable();
    }

    /**
     * Shows the ad if one isn't already showing, otherwise starts loading one.
     */
    private void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (currentActivity != null) {
            // The splash screen is skipped so the app open ad never covers it.
            if (!currentActivity.getComponentName().getClassName().equals(SplashActivity.class.getName())) {
                if (!isShowingAd) {
                    if (isAdAvailable()) {
                        AppOpenManagerCallback fullScreenContentCallback =
                                new AppOpenManagerCallback(this);
                        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                        // Set before show() so a foreground event in the meantime cannot show the
                        // ad a second time.
                        isShowingAd = true;
                        appOpenAd.show(currentActivity);
                    } else {
                        // appOpenLoading is true while a load is running, so a fetch starts only when no
                        // request is pending and the config is loaded. The retry state is reset
                        // first.
                        if (AdUtils.adConfig != null && !AdUtils.adConfig.appOpenLoading) {
                            Log.e(LOG_TAG, "9 fetchAd:");
                            AdUtils.adConfig.appOpenRetrying = false;
                            String adsKey = AdUtils.getAdKey(MyApplication.instance);
                            String adID = AdUtils.getAdId(MyApplication.instance, adsKey);
                            fetchAd(adID, adsKey);
                        }
                    }
                } else {
                    Log.e(LOG_TAG, "8 fetchAd: App open ad is already showing.");
                }

            }
        }
    }

    /**
     * Whether a loaded app open ad is waiting to be shown.
     */
    private boolean isAdAvailable() {
        return appOpenAd != null;
    }
}
