/*
 * Tests the app's screens end to end under Robolectric, each against its own BackendServer. That
 * server's flags are merged over NO_ADS so that only the screens' own routing is seen. Screens are
 * reached by clicking views found by id name. next waits up to TIMEOUT for a pending activity
 * start and opens it, while nextIntent only takes the intent. This lets a test check where a
 * button leads and then keep clicking on the same screen. setUp clears shared static state and
 * sets the phone-sized screen before each test. tearDown restores the default locale and stops the
 * server. Results are read from views, toasts, started intents and the my_pref_av preferences.
 */
package com.pellaro.calls.livevideocall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellaro.calls.livevideocall.activity.AgeActivity;
import com.pellaro.calls.livevideocall.activity.GenderActivity;
import com.pellaro.calls.livevideocall.activity.LanguageListActivity;
import com.pellaro.calls.livevideocall.activity.MainActivity;
import com.pellaro.calls.livevideocall.activity.NameActivity;
import com.pellaro.calls.livevideocall.activity.RateActivity;
import com.pellaro.calls.livevideocall.activity.SettingsActivity;
import com.pellaro.calls.livevideocall.activity.StartCallActivity;
import com.pellaro.calls.livevideocall.activity.TermsAndConditionsActivity;
import com.pellaro.calls.livevideocall.dating_with_girl.DatingWithGirlActivity;
import com.pellaro.calls.livevideocall.trendingapp.GetStartedActivity;
import com.pellaro.calls.livevideocall.trendingapp.TrendingAppActivity;
import com.pellaro.livevideocall.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

import app.ads.AdUtils;
import backend.BackendServer;

/** Onboarding, the home screen, settings and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Limit in milliseconds passed to every AppDriver.waitUntil call in this class.
     */
    private static final long TIMEOUT = 20000;
    /** No interstitials, no back-press or start ads, no ads dialog: the screens' own routing only. */
    private static final Object[] NO_ADS = {"ads_priority", 0, "is_ads_onback", 0, "app_open_new", "0",
            "app_open_onstart", 0};

    private Application app;
    /**
     * Backend of the current test, set by launch or by the test itself; tearDown stops it if a
     * test set one.
     */
    private BackendServer server;
    /**
     * Default locale saved at setUp, so that a locale set during a test, as the language pick may
     * do, does not carry into the next test.
     */
    private Locale locale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A phone's screen: on the default 470dp one the native ad leaves the lists no height.
        RuntimeEnvironment.setQualifiers("+w411dp-h891dp");
        locale = Locale.getDefault();
        // These statics are cleared so that a config, intent or settings instance left by an
        // earlier test cannot carry into this one.
        AdUtils.adConfig = null;
        AdUtils.lastOpenedIntent = null;
        SettingsActivity.settingsInstance = null;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        if (server != null) {
            server.stop();
        }
    }

    // ---- jobs ----

    @Test
    public void onboardingSavesNameGenderAndAgeAndReachesHome() throws Exception {
        Activity getStarted = launch();
        assertTrue(getStarted instanceof GetStartedActivity);
        assertEquals(2, recycler(getStarted).getAdapter().getItemCount());
        ImageView icon = row(recycler(getStarted), 0).findViewById(R.id.imgAppLogo);
        // Waits for the first row's logo to get a drawable, failing the wait only if none appears
        // within TIMEOUT.
        AppDriver.waitUntil(() -> icon.getDrawable() != null, TIMEOUT);

        AppDriver.click(getStarted, "btnStartApp");
        Activity name = next();
        assertTrue(name instanceof NameActivity);
        // Get started finishes itself on the way to the name screen.
        assertTrue(getStarted.isFinishing());
        // Accepts the name screen's policy dialog before typing, as each walk through this screen
        // here does.
        AppDriver.click(name, "tv_policy_accept");
        ((EditText) AppDriver.find(name, "et_user_name")).setText("Ann");
        AppDriver.click(name, "tv_next");

        Activity gender = next();
        assertTrue(gender instanceof GenderActivity);
        AppDriver.click(gender, "iv_female_select");
        AppDriver.click(gender, "tv_next");

        Activity age = next();
        assertTrue(age instanceof AgeActivity);
        ((EditText) AppDriver.find(age, "et_user_age")).setText("25");
        AppDriver.click(age, "tv_next");

        assertTrue(next() instanceof MainActivity);
        // The profile lands in my_pref_av: the name, the gender as the upper-case word chosen by
        // the selected image, and the age stored as an int parsed from the text "25".
        assertEquals("Ann", prefs().getString("USER_NAME", null));
        assertEquals("FEMALE", prefs().getString("USER_TYPE", null));
        assertEquals(25, prefs().getInt("USER_AGE", 0));
    }

    @Test
    public void homeButtonsOpenGiftListSettingsCallAdviceAndDating() throws Exception {
        Activity main = home();

        AppDriver.click(main, "iv_gift");
        // nextIntent takes the intent without starting it, so main stays the current screen and
        // its other buttons can be clicked in turn.
        Intent gift = nextIntent();
        assertEquals(TrendingAppActivity.class.getName(), gift.getComponent().getClassName());
        // Opened from the gift button, the list has one entry and no close button. The back-press
        // entry in a later test shows two entries and hides btnBack instead.
        Activity trending = AppDriver.start(gift);
        assertEquals(1, recycler(trending).getAdapter().getItemCount());
        assertEquals(View.GONE, AppDriver.find(trending, "btnClose").getVisibility());
        AppDriver.click(trending, "btnBack");
        assertTrue(trending.isFinishing());

        AppDriver.click(main, "iv_setting");
        assertEquals(SettingsActivity.class.getName(), nextIntent().getComponent().getClassName());
        AppDriver.click(main, "iv_start_call");
        Intent call = nextIntent();
        assertEquals(StartCallActivity.class.getName(), call.getComponent().getClassName());
        // The call and advice buttons are told apart by the TYPE extra: CALL here, ADVICE for the
        // advice button.
        assertEquals("CALL", call.getStringExtra("TYPE"));
        AppDriver.click(main, "iv_call_advice");
        assertEquals("ADVICE", nextIntent().getStringExtra("TYPE"));
        AppDriver.click(main, "iv_dating_with_girl");
        assertEquals(DatingWithGirlActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Starting the same gift intent with the static config cleared shows that the list is
        // built from the loaded config.
        AdUtils.adConfig = null;
        assertEquals("no config loaded: an empty list", 0, recycler(AppDriver.start(gift)).getAdapter().getItemCount());
    }

    @Test
    public void settingsShowsTheProfileAndItsEditorsSaveAndReturn() throws Exception {
        // commit writes synchronously, so the profile is stored before settings is built and reads
        // it.
        prefs().edit().putString("USER_NAME", "Ann").putString("USER_TYPE", "FEMALE").putInt("USER_AGE", 30).commit();
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity settings = controller.get();
        assertEquals("Ann", text(settings, "tv_user_name2"));
        assertEquals("FEMALE", text(settings, "tv_gender"));
        // Age shows as the number, a space and the year string, for example "30 " followed by
        // R.string.year.
        assertEquals("30 " + settings.getString(R.string.year), text(settings, "tv_age"));

        AppDriver.click(settings, "ly_name");
        Activity name = next();
        // Opened from settings, the name screen shows no policy dialog and its button reads save.
        assertNull(AppDriver.latestDialog());
        assertEquals("save", text(name, "tv_next"));
        ((EditText) AppDriver.find(name, "et_user_name")).setText("Bea");
        AppDriver.click(name, "tv_next");
        // Saving finishes the editor. The peek after the age editor checks that no onboarding step
        // was started by any of the three editors.
        assertTrue(name.isFinishing());

        AppDriver.click(settings, "ly_gender");
        Activity gender = next();
        AppDriver.click(gender, "iv_male_select");
        AppDriver.click(gender, "tv_next");
        assertTrue(gender.isFinishing());

        AppDriver.click(settings, "ly_age");
        Activity age = next();
        // The age editor is prefilled with the saved 30.
        assertEquals("30", text(age, "et_user_age"));
        ((EditText) AppDriver.find(age, "et_user_age")).setText("31");
        AppDriver.click(age, "tv_next");
        assertTrue(age.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // The edited values are checked only after a pause and resume, which is when settings
        // shows them again.
        controller.pause().resume();
        assertEquals("Bea", text(settings, "tv_user_name2"));
        assertEquals("MALE", text(settings, "tv_gender"));
        assertEquals("31 " + settings.getString(R.string.year), text(settings, "tv_age"));
    }

    @Test
    public void settingsLanguagePickIsSavedAndAppliedAndOtherEntriesOpenTermsStoreAndShare() throws Exception {
        SettingsActivity settings = settings().get();

        AppDriver.click(settings, "ly_language");
        Activity language = next();
        assertTrue(language instanceof LanguageListActivity);
        RecyclerView rows = (RecyclerView) AppDriver.find(language, "rv_language");
        // Fourteen languages, with Spanish at position 2, the third row.
        assertEquals(14, rows.getAdapter().getItemCount());
        View spanish = row(rows, 2);
        assertEquals("Spanish", ((TextView) spanish.findViewById(R.id.txtName)).getText().toString());
        // Tapping the row both stores the language name and switches the screen's resources to the
        // es locale.
        spanish.findViewById(R.id.RL_LanguageRow).performClick();
        assertEquals("Spanish", prefs().getString("LANGUAGE", null));
        assertEquals("es", language.getResources().getConfiguration().locale.getLanguage());

        AppDriver.click(settings, "ly_privacy");
        Activity terms = next();
        assertTrue(terms instanceof TermsAndConditionsActivity);
        assertEquals("file:///android_asset/terms_and_condition.html",
                shadowOf((WebView) AppDriver.find(terms, "webView")).getLastLoadedUrl());
        // Also opens the asset, since the WebView shadow only records the URL it was given.
        assertNotNull(app.getAssets().open("terms_and_condition.html"));

        AppDriver.click(settings, "ly_rate");
        assertEquals("market://details?id=" + app.getPackageName(), nextIntent().getDataString());

        AppDriver.click(settings, "ly_share");
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, and its text ends with the Play Store link for
        // this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void rateScreenOpensTheStorePageAndBackFinishesIt() throws Exception {
        // The normal launch runs first, so the backend and app are up before RateActivity is
        // started directly with FINISH_SCREEN.
        launch();
        Intent intent = new Intent(app, RateActivity.class).putExtra("FINISH_SCREEN", true);
        Activity rate = AppDriver.start(intent);

        AppDriver.click(rate, "tv_rate");
        assertEquals("market://details?id=" + app.getPackageName(), nextIntent().getDataString());
        rate.onBackPressed();
        assertTrue(rate.isFinishing());
    }

    // ---- rules and error paths ----

    @Test
    public void emptyNameIsRefusedWithItsToastOnNextAndOnDone() throws Exception {
        AppDriver.click(launch(), "btnStartApp");
        NameActivity name = (NameActivity) next();
        AppDriver.click(name, "tv_policy_accept");

        AppDriver.click(name, "tv_next");
        assertEquals(name.getString(R.string.enter_your_name), ShadowToast.getTextOfLatestToast());
        // Reset so that the next check sees a toast raised by the editor action, not the one left
        // by the click.
        ShadowToast.reset();
        // 6 is EditorInfo.IME_ACTION_DONE, the keyboard's done key.
        name.nameEditText.onEditorAction(6);
        assertEquals(name.getString(R.string.enter_your_name), ShadowToast.getTextOfLatestToast());

        // Settles briefly so that a screen started late would still show up in the peek below.
        AppDriver.settle(200);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(prefs().contains("USER_NAME"));
    }

    @Test
    public void skipLoginStartsAtHomeWithThePolicyDialogAndSettingsHideTheProfile() throws Exception {
        // With skip_login 1, Get started leads straight to home, which shows the policy dialog
        // itself.
        AppDriver.click(launch("skip_login", 1), "btnStartApp");
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertNotNull(AppDriver.latestDialog());
        AppDriver.click(main, "tv_policy_accept");
        assertNull(AppDriver.latestDialog());

        AppDriver.click(main, "iv_setting");
        Activity settings = next();
        // With no profile saved, settings hides the user data block.
        assertEquals(View.GONE, AppDriver.find(settings, "ly_user_data").getVisibility());
    }

    @Test
    public void homeFlagsHideGiftAndAdviceAndSendStartCallToThePermissionRequest() throws Exception {
        // ads_gift_ic is passed as the string "0" while the other two flags are ints. The gift
        // icon goes invisible but keeps its space, while the bottom bar is gone.
        Activity main = home("ads_gift_ic", "0", "is_advice_button_show", 0, "skip_ext_call_screen", 1);
        assertEquals(View.INVISIBLE, AppDriver.find(main, "iv_gift").getVisibility());
        assertEquals(View.GONE, AppDriver.find(main, "ly_bottom").getVisibility());

        AppDriver.click(main, "iv_start_call");
        // The permissions are not granted in this test, so start call asks for camera and
        // microphone instead of opening a screen. Robolectric records that request as an
        // ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextIntent().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        AppDriver.settle(200);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void backOnHomeWithTrendingAppsOpensTheListWhoseTapOpensStoreAndCloseExits() throws Exception {
        Activity main = home();
        // With trending apps in the config, back opens their list instead of a dialog.
        main.onBackPressed();
        Activity trending = next();
        assertTrue(trending instanceof TrendingAppActivity);
        assertNull(AppDriver.latestDialog());
        // Here btnBack is hidden and btnClose is the way out, the opposite of the gift-button
        // entry.
        assertEquals(View.GONE, AppDriver.find(trending, "btnBack").getVisibility());
        RecyclerView list = recycler(trending);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Orange Meet", ((TextView) row(list, 1).findViewById(R.id.txtAppTitle)).getText().toString());

        // Tapping the second row, Orange Meet, opens that app's package page on the store.
        row(list, 1).findViewById(R.id.main).performClick();
        assertEquals("market://details?id=com.example.orangemeet", nextIntent().getDataString());
        AppDriver.click(trending, "btnClose");
        assertTrue(trending.isFinishing());
    }

    @Test
    public void backOnHomeWithoutTrendingAppsShowsTheExitDialogWhoseYesFinishes() throws Exception {
        // Builds its own config from the stub config.json with Trending_Apps removed. NO_ADS and
        // skip_login 1 are written into Flags as entries of the form {"value": v}.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/config.json")),
                StandardCharsets.UTF_8));
        config.remove("Trending_Apps");
        // NO_ADS alternates names and values, so i steps by two and NO_ADS[i + 1] is the value for
        // NO_ADS[i].
        for (int i = 0; i < NO_ADS.length; i += 2) {
            config.getJSONObject("Flags").put((String) NO_ADS[i], new JSONObject().put("value", NO_ADS[i + 1]));
        }
        config.getJSONObject("Flags").put("skip_login", new JSONObject().put("value", 1));
        File file = new File(Files.createTempDirectory("backend").toFile(), "config.json");
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 for both servers lets the system choose free ports. Assigning the field lets
        // tearDown stop this server.
        server = BackendServer.start(0, 0, file);
        AppDriver.pointAppAt(server.baseUrl());
        AppDriver.launch();
        Activity main = toHome(next());

        // Without trending apps, back starts no screen and shows the exit dialog, whose app name
        // reads Blue Chat and whose rate entry is visible.
        main.onBackPressed();
        assertNotNull(AppDriver.latestDialog());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals("Blue Chat", text(main, "tv_exit_app_name"));
        assertEquals(View.VISIBLE, AppDriver.find(main, "tv_exit_rate").getVisibility());
        AppDriver.click(main, "tv_exit_yes");
        assertNull(AppDriver.latestDialog());
        assertTrue(main.isFinishing());
    }

    // ---- helpers ----

    /** Launches the app against a backend with the given flags (ads off) and returns the screen splash opens. */
    private Activity launch(Object... flags) throws Exception {
        // NO_ADS's eight entries come first, followed by the given pairs, so launch("skip_login",
        // 1) builds an array of ten.
        Object[] all = Arrays.copyOf(NO_ADS, NO_ADS.length + flags.length);
        System.arraycopy(flags, 0, all, NO_ADS.length, flags.length);
        server = AppDriver.startBackend(all);
        AppDriver.launch();
        return next();
    }

    /** The home screen, reached through Get started with skip_login, its policy dialog accepted. */
    private Activity home(Object... flags) throws Exception {
        // Appends skip_login 1 after the caller's pairs: home("a", 0) passes {"a", 0,
        // "skip_login", 1} to launch.
        Object[] all = Arrays.copyOf(flags, flags.length + 2);
        all[flags.length] = "skip_login";
        all[flags.length + 1] = 1;
        return toHome(launch(all));
    }

    /**
     * Expects a backend with skip_login 1; with 0, next() would return the name screen instead of
     * home.
     */
    private Activity toHome(Activity getStarted) {
        AppDriver.click(getStarted, "btnStartApp");
        Activity main = next();
        AppDriver.click(main, "tv_policy_accept");
        return main;
    }

    /** Settings opened from the home screen the onboarding ends on (skip_login 0). */
    private ActivityController<SettingsActivity> settings() throws Exception {
        // Home is started directly because onboarding is not walked. Settings is then built by a
        // controller from the captured intent, so tests can pause and resume it.
        launch();
        Activity main = AppDriver.start(new Intent(app, MainActivity.class));
        AppDriver.click(main, "iv_setting");
        return Robolectric.buildActivity(SettingsActivity.class, nextIntent()).setup();
    }

    private Activity next() {
        // Waits until an activity start is pending, then lets AppDriver open it.
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, TIMEOUT);
        return AppDriver.nextStarted();
    }

    private Intent nextIntent() {
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, TIMEOUT);
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // start, unlike the peek used in the wait.
        return shadowOf(app).getNextStartedActivity();
    }

    private static View row(RecyclerView list, int position) {
        // A row's holder exists only once the list has bound that position, so it is polled before
        // use.
        AppDriver.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, TIMEOUT);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView recycler(Activity activity) {
        return (RecyclerView) AppDriver.find(activity, "recyclerView");
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) AppDriver.find(activity, idName)).getText().toString();
    }

    private SharedPreferences prefs() {
        // my_pref_av is the preferences file that the assertions read the profile and the language
        // from.
        return app.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
    }
}
