/*
 * Robolectric tests that launch the splash screen through AppDriver and check what the launch
 * leaves behind: the static AdUtils config, the saved preferences, any dialog, log lines and the
 * next screen. The config comes from a BackendServer started with chosen keys, from a plain
 * HttpServer that fails on purpose, or from an unreachable port. Each test waits for the splash to
 * finish or for a dialog to appear, then asserts. setUp clears the AdUtils statics so a config,
 * dialog or intent from an earlier test is never read.
 */
package com.pellaro.calls.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pellaro.calls.livevideocall.activity.NameActivity;
import com.pellaro.calls.livevideocall.trendingapp.GetStartedActivity;
import com.pellaro.livevideocall.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.AdUtils;
import app.ads.AppConfig;
import backend.BackendServer;

/** The launch job: SplashActivity fetches the remote config from the backend and routes on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Upper bound passed to AppDriver.waitUntil for the splash to finish or for a dialog to
     * appear.
     */
    private static final long TIMEOUT = 20000;

    /**
     * Set only by tests that start their own backend with chosen config keys; tearDown stops it.
     */
    private BackendServer ownBackend;
    /**
     * Raw server used only by the failed-fetch test, so it can answer with errors and record each
     * request.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // These statics outlive a single test, so a config loaded by an earlier launch would
        // otherwise satisfy the asserts below.
        AdUtils.adConfig = null;
        AdUtils.updateDialog = null;
        AdUtils.lastOpenedIntent = null;
    }

    @After
    public void tearDown() {
        if (ownBackend != null) {
            ownBackend.stop();
        }
        if (server != null) {
            // A delay of 0 stops the server at once instead of waiting for open exchanges to
            // finish.
            server.stop(0);
        }
    }

    @Test
    public void launchFetchesConfigAndOpensGetStarted() {
        AppDriver.pointAppAtBackend();
        // Non-zero values are saved first, so the zeros asserted below can only come from the
        // fetched config overwriting them.
        prefs().edit().putInt("FullscreenAdPriority", 2).putInt("BannerAdPosition", 3).commit();

        Activity splash = AppDriver.launch();
        AppDriver.waitUntil(splash::isFinishing, TIMEOUT);

        assertEquals("1", AdUtils.adConfig.getStarted);
        assertEquals(0, prefs().getInt("FullscreenAdPriority", -1));
        assertEquals(0, prefs().getInt("BannerAdPosition", -1));
        // Lines under this tag show that the app-open ad code ran during the launch.
        assertFalse(ShadowLog.getLogsForTag("AppOpenManager").isEmpty());
        assertNotNull(AppDriver.find(splash, "ly_app_ads"));
        assertTrue(AppDriver.nextStarted() instanceof GetStartedActivity);
    }

    @Test
    public void withoutAdsDialogTheStartAppOpenAdShowsBeforeGetStarted() throws Exception {
        // Key/value pairs become the backend's config; "0" for app_open_new takes the route
        // without the ads dialog.
        ownBackend = AppDriver.startBackend("app_open_new", "0");

        Activity splash = AppDriver.launch();
        AppDriver.waitUntil(splash::isFinishing, TIMEOUT);

        assertTrue(ShadowLog.getLogsForTag("AdStandIn").stream()
                .anyMatch(log -> log.msg.equals("shown google app open local-google-app-open-1")));
        assertNull(AppDriver.latestDialog());
        assertTrue(AppDriver.nextStarted() instanceof GetStartedActivity);
    }

    @Test
    public void newerVersionShowsUpdateScreenWhoseButtonOpensStorePage() throws Exception {
        // One above the installed version code, so the backend reports a newer release and the
        // update screen should appear.
        int installed = AdUtils.getAppVersionCode(RuntimeEnvironment.getApplication());
        ownBackend = AppDriver.startBackend("is_update", 1, "app_version_code", installed + 1, "app_open_new", "0");

        Activity splash = AppDriver.launch();
        AppDriver.waitUntil(() -> AppDriver.latestDialog() != null, TIMEOUT);
        // The short settle lets any pending navigation run; none may start while the update dialog
        // is open.
        AppDriver.settle(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        AppDriver.click(splash, "adutils_update_button");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page URI is built from the app's own package name.
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
    }

    @Test
    public void offlineShowsNoConnectionDialogWhoseCloseFinishesApp() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network becomes the active one, so the app sees no connection and
        // should not fetch.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AppDriver.pointAppAtBackend();

        Activity splash = AppDriver.launch();
        // Nothing finishes in this case, so the test settles for a fixed time instead of waiting
        // on a condition.
        AppDriver.settle(300);
        Dialog dialog = AppDriver.latestDialog();
        assertNotNull(dialog);
        assertFalse(splash.isFinishing());

        AppDriver.click(splash, "btnClose");
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        // Still null after closing, which shows no config was loaded while offline.
        assertNull(AdUtils.adConfig);
    }

    @Test
    public void failedFetchUsesBundledConfigThenOpensNextScreen() throws Exception {
        // The handler runs on the server's thread while the test thread reads the list, so a
        // thread-safe list is used.
        List<String> queries = new CopyOnWriteArrayList<>();
        // One-element arrays let the handler lambda see the status and body that later steps of
        // this test change.
        final int[] status = {500};
        final String[] body = {"server error"};
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            queries.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status[0], bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        launchAndExpectBundledConfig(base);
        // The first request must hit ads_manage.php with the package name and device id as its
        // query.
        assertEquals("/ads_manage.php?package=" + RuntimeEnvironment.getApplication().getPackageName()
                + "&device_id=" + AdUtils.getDeviceId(RuntimeEnvironment.getApplication()), queries.get(0));

        // A 200 answer whose body is HTML rather than config must also fall back to the bundled
        // config.
        status[0] = 200;
        body[0] = "<html><body>Under maintenance</body></html>";
        launchAndExpectBundledConfig(base);
        // Exactly two requests in total, one per launch against this server.
        assertEquals(2, queries.size());

        int closedPort;
        // Binding port 0 and closing the socket yields a port that is free again, so the third
        // launch's connection should fail outright.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        launchAndExpectBundledConfig("http://127.0.0.1:" + closedPort + "/");
    }

    @Test
    public void inReviewAppliesFallbackDefaultsOverSavedConfig() throws Exception {
        // An in-review value makes the app apply its fallback defaults on top of what was saved.
        ownBackend = AppDriver.startBackend("is_inreview", 25);

        Activity splash = AppDriver.launch();
        AppDriver.waitUntil(splash::isFinishing, TIMEOUT);

        AppConfig config = AdUtils.adConfig;
        assertEquals("u", config.adsSequence);
        assertEquals("0", config.backButtonMode);
        assertEquals(0, config.appOpenOnStart);
        assertEquals("local-google-interstitial-1", config.interstitialAdUnitId);
        assertNull(AppDriver.latestDialog());
        // In review the launch routes to NameActivity rather than GetStartedActivity.
        assertTrue(AppDriver.nextStarted() instanceof NameActivity);
    }

    private void launchAndExpectBundledConfig(String baseUrl) {
        // Cleared before each of the several launches in one test; setUp clears it only once per
        // test.
        AdUtils.lastOpenedIntent = null;
        AppDriver.pointAppAt(baseUrl);
        Activity splash = AppDriver.launch();
        AppDriver.waitUntil(splash::isFinishing, TIMEOUT);
        AppConfig config = AdUtils.adConfig;
        assertEquals("u", config.adsSequence);
        // The bundled config takes its interstitial id from the app's string resource.
        assertEquals(splash.getString(R.string.admob_interstitial_id), config.interstitialAdUnitId);
        assertTrue(AppDriver.nextStarted() instanceof NameActivity);
    }

    private static SharedPreferences prefs() {
        // The same preferences file the app writes its config into.
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
    }
}
