/*
 * Keeps one back-press interstitial ready across screens, from whichever provider the rotation
 * through adsSequence picks. Each reload clears all four provider slots, moves the stored rotation
 * position on and starts one load. The Google slot and the Unity flag are filled only when their
 * load succeeds, while the Facebook and AppLovin slots are filled as soon as their load starts.
 * Every close or show failure of the shown ad runs closeAd, which starts the next load and then
 * has BackButtonAdHelper finish currentActivity. Load failures only log, so the slot stays empty
 * until the next reload.
 */
package app.ads.state;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.ads.AdType;
import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

/**
 * The back-press interstitial loaded ahead of time for backButtonMode "1" and "2". reloadAds loads
 * the next provider of adsSequence into the matching field and records its position under
 * "Show_Pre_Load_FullscreenAdPosition_OnBackpress", where BackButtonAdHelper looks for it. When the
 * shown ad closes, the screen in currentActivity is finished and the next ad is loaded.
 */
public class AdStateHolder {
    /**
     * The screen that the next close finishes; closeAd reads it when the ad closes, not when it
     * loads, and uses it both for the reload and for finishing.
     */
    public static Activity currentActivity;
    /**
     * Set only from onAdLoaded, so it stays null while a Google load is still pending.
     */
    public static InterstitialAd admobInterstitial;
    /**
     * Set before loadAd is called, so it is non-null while loading and also after a failed load,
     * since onError does not clear it.
     */
    public static com.facebook.ads.InterstitialAd facebookInterstitial;
    public static MaxInterstitialAd applovinInterstitial;
    /**
     * True only after the Unity placement has loaded; reloadAds clears it.
     */
    public static boolean isUnityReady;

    /**
     * The show listener of the preloaded Unity ad; BackButtonAdHelper passes it to UnityAds.show.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.d("PreloadBackButtonAd", "onUnityAdsShowFailure: " + placementId);
            // A failed show still counts as a close, so the back press goes through and the next
            // ad loads.
            closeAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.d("PreloadBackButtonAd", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.d("PreloadBackButtonAd", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.d("PreloadBackButtonAd", "onUnityAdsShowComplete: " + placementId);
            closeAd();
        }
    };

    /**
     * Loads the ad unless one is already held or loading.
     */
    public static void prepare(Activity activity) {
        // The Facebook and AppLovin fields are set as their loads start, so a pending or failed
        // load of either blocks a new one here, while a pending Google or Unity load does not.
        if (admobInterstitial == null && facebookInterstitial == null && applovinInterstitial == null && !isUnityReady) {
            reloadAds(activity);
        }
    }

    /**
     * Drops the held ad and loads the provider at the next position of the sequence.
     */
    public static void reloadAds(Activity activity) {
        // Slots are cleared before the config check, so the ad that just showed is dropped even
        // when nothing new can be loaded.
        admobInterstitial = null;
        facebookInterstitial = null;
        applovinInterstitial = null;
        isUnityReady = false;
        if (AdUtils.adConfig == null || AdUtils.adConfig.adsSequence == null) {
            return;
        }
        // Entries are lower-cased but not trimmed; an entry that matches none of the branches
        // below loads nothing this turn, and the rotation still moves on.
        String[] providers = AdUtils.adConfig.adsSequence.toLowerCase().split(",");
        SharedPreferences preferences = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
        int position = preferences.getInt("Pre_Load_FullscreenAdPosition_OnBackpress", 0);
        // Example: with "g,f,u" and a stored position of 3, the position wraps to 0, "g" is
        // loaded, 0 is saved as the shown position and 1 as the next.
        if (position >= providers.length) {
            position = 0;
        }
        // The shown position records what is being loaded now; the other is where the following
        // reload starts.
        preferences.edit().putInt("Show_Pre_Load_FullscreenAdPosition_OnBackpress", position)
                .putInt("Pre_Load_FullscreenAdPosition_OnBackpress", position + 1).apply();
        String provider = providers[position];
        Log.d("PreloadBackButtonAd", "reloadAds: " + provider);
        // Matched the way BackButtonAdHelper matches the provider it shows.
        if (provider.equals(AdType.g.name()) || provider.equals(AdType.gs.name())) {
            loadGoogle(activity, AdUtils.getGoogleAdId(activity, provider));
        } else if (provider.equals(AdType.f.name()) || provider.equals(AdType.fs.name())) {
            loadFacebook(activity, AdUtils.getFacebookAdId(activity, provider));
        } else if (provider.equals(AdType.a.name()) || provider.equals(AdType.as.name())) {
            loadAppLovin(activity, AdUtils.getAppLovinAdId(activity, provider));
        } else if (provider.equals(AdType.u.name())) {
            loadUnity(activity);
        }
    }

    /**
     * The preloaded ad has closed: the back press it stood in front of finishes, and the next ad
     * is loaded while the screen still exists.
     */
    static void closeAd() {
        // Read once, so the reload and the finish act on the same screen even if the field changes
        // in between.
        Activity activity = currentActivity;
        reloadAds(activity);
        BackButtonAdHelper.finishActivity(activity);
    }

    static void loadGoogle(Activity activity, String adId) {
        // A missing or blank unit id skips the load and leaves the slot empty.
        if (adId == null || adId.trim().length() == 0) {
            return;
        }
        InterstitialAd.load(activity, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.d("PreloadBackButtonAd", "onAdLoaded: Google InterstitialAd");
                // Both dismissal and a failed show lead to closeAd, so either way the back press
                // completes and a new ad is requested.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        closeAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        closeAd();
                    }
                });
                admobInterstitial = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Nothing is retried here; the slot stays null until the next reload or prepare.
                Log.d("PreloadBackButtonAd", "onAdFailedToLoad: Google InterstitialAd " + loadAdError.getMessage());
            }
        });
    }

    static void loadFacebook(Activity activity, String adId) {
        if (adId == null || adId.trim().length() == 0) {
            return;
        }
        final com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, adId);
        // Stored before the load, so prepare sees it at once and does not start a second load.
        facebookInterstitial = ad;
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad shown) {
                Log.d("PreloadBackButtonAd", "onInterstitialDisplayed: Facebook InterstitialAd");
            }

            @Override
            public void onInterstitialDismissed(Ad shown) {
                closeAd();
            }

            @Override
            public void onError(Ad failed, AdError adError) {
                Log.d("PreloadBackButtonAd", "onError: Facebook InterstitialAd");
            }

            @Override
            public void onAdLoaded(Ad loaded) {
                Log.d("PreloadBackButtonAd", "onAdLoaded: Facebook InterstitialAd");
            }

            @Override
            public void onAdClicked(Ad clicked) {
            }

            @Override
            public void onLoggingImpression(Ad shown) {
            }
        }).build());
    }

    static void loadAppLovin(Activity activity, String adId) {
        if (adId == null || adId.trim().length() == 0) {
            return;
        }
        // Like Facebook, the ad is held from the start of its load rather than from onAdLoaded.
        final MaxInterstitialAd ad = new MaxInterstitialAd(adId, activity);
        applovinInterstitial = ad;
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d("PreloadBackButtonAd", "onAdLoaded: Applovin InterstitialAd");
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // The hidden ad is destroyed before closeAd replaces the field with a newly loaded
                // one.
                ad.destroy();
                closeAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("PreloadBackButtonAd", "onAdLoadFailed: Applovin InterstitialAd " + error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                // A display failure ends the back press the same way as a normal close.
                closeAd();
            }
        });
        ad.loadAd();
    }

    /**
     * Loads the "video" placement that BackButtonAdHelper shows; the Unity game id is kept in
     * unityGameId.
     */
    static void loadUnity(Activity activity) {
        // adConfig is non-null here because reloadAds returns early when it is missing.
        String gameId = AdUtils.adConfig.unityGameId;
        if (gameId == null || gameId.trim().length() == 0) {
            return;
        }
        final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Unity keeps no ad object, so this flag alone marks the ad as ready.
                isUnityReady = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Log.d("PreloadBackButtonAd", "onUnityAdsFailedToLoad: " + message);
            }
        };
        // The placement loads at once when the SDK is ready; otherwise it loads after initializing
        // with the game id, with test mode off.
        if (UnityAds.isInitialized()) {
            UnityAds.load("video", loadListener);
        } else {
            UnityAds.initialize(activity.getApplicationContext(), gameId, false, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    UnityAds.load("video", loadListener);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    // A failed initialization leaves isUnityReady false, so a later prepare tries
                    // the rotation again.
                    Log.d("PreloadBackButtonAd", "onInitializationFailed: " + message);
                }
            });
        }
    }
}
