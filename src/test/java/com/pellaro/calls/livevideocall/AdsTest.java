/*
 * Tests the app's full-screen, back-press, native and app-open ads under Robolectric, and the
 * rules that move the ad chain from one network to the next. Every ad field is static and outlives
 * a test, so setUp resets each one that a test reads. The first four tests launch the app against
 * a BackendServer that carries chosen flags. The rest build an AppConfig by hand through
 * screenWith. An ad counts as shown when its line appears under the "AdStandIn" log tag, and
 * ShadowLog is cleared before each measured action so that only that action's lines are counted.
 */
package com.pellaro.calls.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.LoadAdError;
import com.pellaro.calls.livevideocall.activity.GenderActivity;
import com.pellaro.calls.livevideocall.activity.NameActivity;
import com.pellaro.calls.livevideocall.ads_manage.AppOpenManager;
import com.pellaro.calls.livevideocall.ads_manage.MyApplication;
import com.pellaro.calls.livevideocall.trendingapp.GetStartedActivity;
import com.pellaro.calls.livevideocall.trendingapp.SplashActivity;
import com.pellaro.livevideocall.R;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ads.backpress.GoogleFullScreenCallback;
import ads.backpress.BackPressUnityLoadListener;
import ads.preload.nativead.NativeAdPreloader;
import app.ads.AdUtils;
import app.ads.AppConfig;
import app.ads.BackButtonAdHelper;
import app.ads.interstitial.FullScreenCallback;
import app.ads.interstitial.InterstitialAdLoader;
import app.ads.state.AdStateHolder;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Set only by tests that start their own backend. It stays null for configs built by hand,
     * which is why tearDown checks it.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives a fresh config and stops any running timer. It also drops the loading dialog, the
        // cached interstitials and app-open ad, the Unity ready flag and the preloaded native ad,
        // so no test sees another test's ad state.
        AdUtils.adConfig = new AppConfig();
        AdUtils.cancelTimer();
        AdUtils.loadingDialog = null;
        AdStateHolder.admobInterstitial = null;
        AdStateHolder.facebookInterstitial = null;
        AdStateHolder.applovinInterstitial = null;
        AdStateHolder.isUnityReady = false;
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        AppOpenManager.isLoading = false;
        NativeAdPreloader.preloadedAd = null;
        NativeAdPreloader.currentSequence = "";
        // Clears the log so that shownAds starts each test empty.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Launches the app against a backend with the given flags and returns the screen splash opens. */
    private Activity launchToGetStarted(Object... flags) throws Exception {
        // The flags are name/value pairs that AppDriver writes into the Flags object of the
        // bundled config before the app is pointed at the server.
        server = AppDriver.startBackend(flags);
        AppDriver.launch();
        // Splash starts its next screen asynchronously, so the looper runs for up to 15 s until an
        // intent is queued. nextStarted then creates and resumes that screen.
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
        Activity next = AppDriver.nextStarted();
        assertTrue(next instanceof GetStartedActivity);
        return next;
    }

    private static List<String> shownAds() {
        List<String> shown = new ArrayList<>();
        // Returns the messages in log order, for example "shown facebook interstitial fi", so
        // tests can compare the whole sequence as a string.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn")) {
            shown.add(item.msg);
        }
        return shown;
    }

    private Intent waitForStarted() {
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        // getNextStartedActivity removes the intent from the queue, unlike peek, so the next call
        // waits for a later start.
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean loadingShown() {
        // True only while a dialog exists and is showing. setUp nulls it, so no dialog from an
        // earlier test can count.
        return AdUtils.loadingDialog != null && AdUtils.loadingDialog.isShowing();
    }

    // ---- the four jobs ----

    @Test
    public void openingAScreenShowsTheInterstitialThenOpensIt() throws Exception {
        Activity getStarted = launchToGetStarted();
        // The click starts an interstitial load, so the loading dialog must be up at once. After
        // the ad is shown, NameActivity must start, the dialog must be gone and GetStarted must be
        // finishing.
        getStarted.findViewById(R.id.btnStartApp).performClick();
        assertTrue("loading dialog up while the ad loads", loadingShown());
        Intent next = waitForStarted();
        assertEquals(NameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shownAds().contains("shown google interstitial local-google-interstitial-1"));
        assertFalse(loadingShown());
        assertTrue(getStarted.isFinishing());
    }

    @Test
    public void backPressShowsThePreloadedAdAndFinishes() throws Exception {
        Activity getStarted = launchToGetStarted();
        AppDriver.start(new Intent(getStarted, NameActivity.class));
        // Opening NameActivity is what fills the cached admob interstitial that the later back
        // press is expected to show.
        AppDriver.waitUntil(() -> AdStateHolder.admobInterstitial != null, 10000);
        Activity gender = AppDriver.start(new Intent(getStarted, GenderActivity.class));
        // With the back-button priority counter stored as 1, the press is expected to show that
        // cached ad exactly once.
        AdUtils.savePrefInt(gender, "FullscreenAdBackButtonPriority", 1);
        ShadowLog.clear();
        gender.onBackPressed();
        AppDriver.waitUntil(gender::isFinishing, 10000);
        assertEquals("[shown google interstitial local-google-interstitial-1]", shownAds().toString());
    }

    @Test
    public void nativeSlotsFillWithTheStyleAsked() throws Exception {
        Activity getStarted = launchToGetStarted();
        LinearLayout slot = getStarted.findViewById(R.id.adsLayout);
        // The slot fills asynchronously. The headline view marks a drawn ad, and the media view
        // marks the large layout.
        AppDriver.waitUntil(() -> slot.findViewById(R.id.ad_headline) != null, 10000);
        assertNotNull("style 1 is the large layout", slot.findViewById(R.id.ad_media));
        Activity name = AppDriver.start(new Intent(getStarted, NameActivity.class));
        LinearLayout nameSlot = name.findViewById(R.id.adsLayout);
        assertEquals(View.VISIBLE, nameSlot.getVisibility());
        // No wait here: the second slot must be drawn straight from the ad preloaded for the
        // first.
        assertNotNull("the preloaded ad is drawn at once", nameSlot.findViewById(R.id.ad_headline));
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackToTheForeground() throws Exception {
        // Registers the lifecycle-process initializer under its authority, so that
        // ProcessLifecycleOwner dispatches process start and stop in this test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.pellaro.livevideocall.lifecycle-process");
        server = AppDriver.startBackend();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Splash is built by hand so that the config can be reset after onCreate and before
        // onStart.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).create();
        // Splash clears the config in onCreate; the AppOpenManagers of earlier tests in this JVM
        // still observe the process lifecycle and read it on this start.
        AdUtils.adConfig = new AppConfig();
        splash.start().postCreate(null).resume().visible();
        Intent next = waitForStarted();
        // Splash is destroyed once it has started GetStarted, so that only the new screen drives
        // the process lifecycle.
        splash.pause().stop().destroy();
        ActivityController<GetStartedActivity> screen = Robolectric.buildActivity(GetStartedActivity.class, next).setup();
        AppDriver.waitUntil(() -> AppOpenManager.appOpenAd != null, 10000);
        // The first time the app comes to the foreground must not show the loaded app-open ad.
        assertFalse(shownAds().toString(), shownAds().contains("shown google app open local-google-app-open-1"));
        screen.pause().stop();
        // ProcessLifecycleOwner reports ON_STOP only after a short delay. The 1 s settle lets the
        // background register before the restart brings the app back to the foreground.
        AppDriver.settle(1000);
        screen.start().resume();
        AppDriver.waitUntil(() -> shownAds().contains("shown google app open local-google-app-open-1"), 5000);
        screen.pause().stop();
        AppDriver.settle(1000);
    }

    // ---- chain rules, on a config set here ----

    private Activity screenWith(String sequence) {
        // Every chain test starts here: the sequence is given, priority is 1, and each network has
        // a non-empty unit id. Fallback and recheck are on, back-button mode is "0", and the
        // full-screen back count is 1.
        AppConfig config = new AppConfig();
        config.adsSequence = sequence;
        config.adsPriority = 1;
        config.interstitialAdUnitId = "gi";
        config.facebookInterstitialAdUnitId = "fi";
        config.applovinInterstitialAdUnitId = "ai";
        config.appOpenAdUnitId = "ao";
        config.isInterstitialFail = "1";
        config.isInterstitialFailRecheck = "1";
        config.backButtonMode = "0";
        config.backButtonFullscreenCount = 1;
        AdUtils.adConfig = config;
        // The screen is started only after the config is in place, so that it reads this config.
        // The log is then cleared of its startup lines.
        Activity screen = AppDriver.start(new Intent(app, GenderActivity.class));
        ShadowLog.clear();
        return screen;
    }

    private int pref(String key) {
        // Returns -1 when the key is absent, so an unset counter is told apart from 0.
        return app.getSharedPreferences("my_pref_av", 0).getInt(key, -1);
    }

    /** Opens NameActivity from the screen through the ad chain; returns the ads shown for it. */
    private List<String> navigate(Activity from) {
        ShadowLog.clear();
        AdUtils.openActivityWithAd(from, new Intent(from, NameActivity.class));
        // Consumes the started intent. After a 100 ms settle, no second intent may be queued, so a
        // late ad callback that opens the screen again fails the test.
        assertNotNull(waitForStarted());
        AppDriver.settle(100);
        assertNull("opened once", shadowOf(app).getNextStartedActivity());
        assertFalse(loadingShown());
        return shownAds();
    }

    @Test
    public void everyNthNavigationShowsAnAdRotatingThroughTheSequence() {
        Activity screen = screenWith("g,f");
        // With priority 2, six navigations show three ads. The positions rotate g, f, g, which
        // leaves the priority counter at 0 and the next position at 1.
        AdUtils.adConfig.adsPriority = 2;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            shown.addAll(navigate(screen));
        }
        assertEquals("[shown google interstitial gi, shown facebook interstitial fi, shown google interstitial gi]",
                shown.toString());
        assertEquals(0, pref("FullscreenAdPriority"));
        assertEquals(1, pref("FullscreenAdPosition"));
    }

    @Test
    public void anEmptyIdHandsOnToTheNextNetworkAndAllEmptyStillOpensTheScreenOnce() {
        Activity screen = screenWith("g,f");
        // An empty google id skips to facebook.
        AdUtils.adConfig.interstitialAdUnitId = "";
        assertEquals("[shown facebook interstitial fi]", navigate(screen).toString());
        // The position is reset to 0 so the next chain starts at google again. With both ids
        // empty, no ad is shown, but navigate still checks that the screen opens once.
        AdUtils.savePrefInt(screen, "FullscreenAdPosition", 0);
        AdUtils.adConfig.facebookInterstitialAdUnitId = "";
        assertEquals("[]", navigate(screen).toString());
        AdUtils.savePrefInt(screen, "FullscreenAdPosition", 0);
        AdUtils.adConfig.facebookInterstitialAdUnitId = "fi";
        // With fallback off, the empty google id ends the chain instead of handing on to facebook.
        AdUtils.adConfig.isInterstitialFail = "0";
        assertEquals("is_interstitial_fail off: no fallback", "[]", navigate(screen).toString());
    }

    @Test
    public void aTimeoutOpensTheScreenOnceAndALateAdIsNotShown() {
        Activity screen = screenWith("g");
        AdUtils.openActivityWithAd(screen, new Intent(screen, NameActivity.class));
        assertTrue(loadingShown());
        // The timeout is fired directly instead of waited for. The screen must open at once and
        // the dialog must close.
        AdUtils.timer.onFinish();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertFalse(loadingShown());
        // The settle gives a late ad callback time to run. It must neither show the ad nor start
        // the screen a second time.
        AppDriver.settle(200);
        assertEquals("[]", shownAds().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backPressShowsAnAdOnEveryNthPressThroughTheBackPressChain() {
        Activity first = screenWith("g,f,a");
        // Back ads come on every second press, and google is given an empty id so that its load
        // fails.
        AdUtils.adConfig.backButtonFullscreenCount = 2;
        AdUtils.adConfig.interstitialAdUnitId = "";
        BackButtonAdHelper.showBackButtonAd(first);
        assertTrue("first press just finishes", first.isFinishing());
        assertEquals("[]", shownAds().toString());
        // A new screen is needed because the first one is finishing. Its press is the second, so
        // the chain runs.
        Activity second = AppDriver.start(new Intent(app, GenderActivity.class));
        second.onBackPressed();
        assertTrue(loadingShown());
        AppDriver.waitUntil(second::isFinishing, 5000);
        assertEquals("google fails, facebook fills", "[shown facebook interstitial fi]", shownAds().toString());
        assertFalse(loadingShown());
        // After facebook, at position 0 plus one, the stored position is 1 and the press counter
        // is back at 0.
        assertEquals(1, pref("FullscreenAdPosition_OnBackpress"));
        assertEquals(0, pref("FullscreenAdBackButtonPriority"));

        // Resets the position to 0, empties facebook and shows on every press, so google and
        // facebook both fail and the third network, applovin, fills.
        AdUtils.savePrefInt(second, "FullscreenAdPosition_OnBackpress", 0);
        AdUtils.adConfig.facebookInterstitialAdUnitId = "";
        AdUtils.adConfig.backButtonFullscreenCount = 1;
        Activity third = AppDriver.start(new Intent(app, GenderActivity.class));
        ShadowLog.clear();
        third.onBackPressed();
        AppDriver.waitUntil(third::isFinishing, 5000);
        assertEquals("third tier", "[shown applovin interstitial ai]", shownAds().toString());
    }

    @Test
    public void backPressUsesAnAppOpenAdOnEveryNthAdPress() {
        Activity screen = screenWith("g");
        // An app-open count of 1 makes the press use the app-open ad "ao" instead of an
        // interstitial.
        AdUtils.adConfig.backButtonAppOpenCount = 1;
        screen.onBackPressed();
        AppDriver.waitUntil(screen::isFinishing, 5000);
        assertEquals("[shown google app open ao]", shownAds().toString());
        assertFalse(loadingShown());
    }

    @Test
    public void aFailedUnityLoadOnBackPressHandsOnAndFinishes() {
        Activity screen = screenWith("u");
        AdUtils.adConfig.isInterstitialFail = "0";
        // Sets up what the chain would have in place before a Unity load: a showing dialog and no
        // fallback ad on screen. With fallback off, the NO_FILL failure must dismiss the dialog
        // and finish the screen.
        AdUtils.showLoadingDialog(screen);
        BackButtonAdHelper.isFallbackAdShowing = false;
        new BackPressUnityLoadListener(screen, "u").onUnityAdsFailedToLoad("unity-fullscreen-1",
                UnityAds.UnityAdsLoadError.NO_FILL, "no fill");
        AppDriver.settle(100);
        assertFalse(loadingShown());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void appOpenAdLoadsOnlyWhileShowBannerIsOn() {
        screenWith("g");
        AdUtils.adConfig.appOpenAdsSequence = "g";
        AdUtils.adConfig.showBanner = "0";
        // Each constructor is expected to start a load only when showBanner is "1". So the first
        // manager leaves appOpenAd null, and the second fills it.
        new AppOpenManager(MyApplication.instance);
        AppDriver.settle(100);
        assertNull(AppOpenManager.appOpenAd);
        AdUtils.adConfig.showBanner = "1";
        new AppOpenManager(MyApplication.instance);
        AppDriver.waitUntil(() -> AppOpenManager.appOpenAd != null, 5000);
    }

    @Test
    public void nativeSlotsHandAFailedNetworkOnAndPreloadInRotation() {
        Activity screen = screenWith("g,f");
        AdUtils.adConfig.showNative = "1";
        AdUtils.adConfig.isNativeFail = "1";
        AdUtils.adConfig.facebookNativeAdUnitId = "fn";
        LinearLayout direct = new LinearLayout(screen);
        // Before any google native id is set, the fallback path must fill the slot with the
        // facebook layout, which has native_ad_title.
        AdUtils.showFallbackAds(screen, direct, 2, false);
        AppDriver.waitUntil(() -> direct.findViewById(R.id.native_ad_title) != null, 5000);

        AdUtils.adConfig.nativeAdUnitId = "gn";
        AdUtils.savePrefInt(screen, "NativeAdPosition", 0);
        // Sets a google id and position 0. This slot starts the rotation and preloads the google
        // ad.
        AdUtils.showBannerAds(screen, new LinearLayout(screen), 1, false);
        AppDriver.waitUntil(() -> NativeAdPreloader.preloadedAd != null, 5000);
        LinearLayout second = new LinearLayout(screen);
        // Drawn at once from the google preload. The preloader then moves on to a facebook ad,
        // which the third slot draws, leaving the position at 1.
        AdUtils.showBannerAds(screen, second, 3, false);
        assertNotNull("the google ad preloaded first", second.findViewById(R.id.ad_headline));
        AppDriver.waitUntil(() -> NativeAdPreloader.preloadedAd instanceof com.facebook.ads.NativeAd, 5000);
        LinearLayout third = new LinearLayout(screen);
        AdUtils.showBannerAds(screen, third, 2, false);
        assertNotNull("then the facebook one", third.findViewById(R.id.native_ad_title));
        assertEquals(1, pref("NativeAdPosition"));
    }

    @Test
    public void aMissingAdSequenceOpensTheScreenAndFinishesOnBack() {
        Activity screen = screenWith("g");
        // A null sequence must still open the screen, with no ad. The back press must finish the
        // screen in both back-button modes.
        AdUtils.adConfig.adsSequence = null;
        assertEquals("[]", navigate(screen).toString());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        AdUtils.adConfig.backButtonMode = "1";
        Activity preloaded = AppDriver.start(new Intent(app, GenderActivity.class));
        preloaded.onBackPressed();
        assertTrue(preloaded.isFinishing());
    }

    @Test
    public void aFullScreenAdThatFailsToShowStillLeavesTheScreen() {
        Activity screen = screenWith("g");
        // Each of the three failure paths must still open the target screen. These are the
        // interstitial callback, the fallback callback and the Unity show listener. The Unity
        // listener reads the static activity and pending intent, so those two are set first.
        new FullScreenCallback(screen, new Intent(screen, NameActivity.class)).onAdFailedToShowFullScreenContent(null);
        assertEquals(NameActivity.class.getName(), waitForStarted().getComponent().getClassName());
        new ads.fallback.FullScreenCallback(screen, new Intent(screen, NameActivity.class)).onAdFailedToShowFullScreenContent(null);
        assertEquals(NameActivity.class.getName(), waitForStarted().getComponent().getClassName());
        InterstitialAdLoader.currentActivity = screen;
        InterstitialAdLoader.pendingIntent = new Intent(screen, NameActivity.class);
        InterstitialAdLoader.unityShowListener.onUnityAdsShowFailure("video", null, "not shown");
        assertEquals(NameActivity.class.getName(), waitForStarted().getComponent().getClassName());

        AdUtils.showLoadingDialog(screen);
        // Back-press callback: a failed show must close the dialog and leave the screen.
        new GoogleFullScreenCallback(screen).onAdFailedToShowFullScreenContent(null);
        assertFalse(loadingShown());
        assertTrue("back press leaves", screen.isFinishing());
    }

    @Test
    public void appOpenFetchesAgainAfterAFailedLoadWithNoRetryAndWaitsForTheConfig() {
        Activity screen = screenWith("g");
        AdUtils.adConfig.appOpenAdsSequence = "g";
        AdUtils.adConfig.showBanner = "1";
        // A null fail flag means a failed load brings no retry. The test checks only that the
        // loading flag is cleared, so a later fetch is not blocked.
        AdUtils.adConfig.isAppOpenFail = null;
        AppOpenManager manager = new AppOpenManager(MyApplication.instance);
        assertTrue("a load is running", AdUtils.adConfig.appOpenLoading);
        manager.loadCallback.onAdFailedToLoad(LoadAdError.noFill("ao"));
        assertFalse("the failed load no longer blocks a fetch", AdUtils.adConfig.appOpenLoading);
        AppDriver.settle(100);

        AppOpenManager.appOpenAd = null;
        // With no ad and no config, starting an activity and the process must not begin a load.
        AdUtils.adConfig = null;
        manager.onActivityStarted(screen);
        manager.onStart();
        assertFalse(AppOpenManager.isLoading);
    }
}
