/*
 * Tests the random video call over WebRTC and Agora, and the screens that lead to it, under
 * Robolectric. Each test starts a BackendServer through AppDriver. It either launches the app with
 * flags through launchToCallScreen, or sets an AppConfig by hand through useBackend. In WebRTC
 * tests the other user is a CallPeer that the test creates. In Agora tests both users are call
 * screens in this process. setUp resets the call statics the app keeps per process and grants
 * camera and microphone, and tearDown disconnects peers and stops both servers. Helpers consume
 * started intents from the shadow application, so each wait sees only the next screen.
 */
package com.pellaro.calls.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;
import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;
import com.pellaro.calls.livevideocall.activity.MainActivity;
import com.pellaro.calls.livevideocall.activity.StartCallActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdUtils;
import app.ads.AppConfig;
import app.call.state.ClientHolder;
import app.call.state.SignallingClient;
import app.config.AppSettings;
import backend.BackendServer;

/** The call job: a random video call over WebRTC or Agora between two users, and the screens that lead to it. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Real-time limit for each wait. Calls go through sockets and the network threads of the call
     * libraries.
     */
    private static final long TIMEOUT = 20000;

    private Application app;
    private BackendServer server;
    /**
     * Started only by the Agora refusal test.
     */
    private HttpServer refusingServer;
    /**
     * The intent that clickTo consumed, kept so that a step can create that screen later.
     */
    private Intent lastStarted;
    /**
     * Collected so that tearDown can disconnect every peer's socket, including those of failed
     * tests.
     */
    private final List<CallPeer> peers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Null until splash loads a config from the backend, or until useBackend sets one by hand.
        AdUtils.adConfig = null;
        AdUtils.lastOpenedIntent = null;
        // The app builds its call API client once per process, for the server of the first call.
        ClientHolder.instance = null;
        // webrtcCallWaiting waits for a non-null instance that is the initiator, so a leftover
        // from an earlier test would let it pass at once.
        SignallingClient.instance = null;
        AppSettings.success = "";
        // Granted up front so that the call screens find camera and microphone access already
        // given.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        for (CallPeer peer : peers) {
            peer.signalling.socket.disconnect();
        }
        if (server != null) {
            server.stop();
        }
        if (refusingServer != null) {
            refusingServer.stop(0);
        }
    }

    /** Launches against a backend with the given flags (no ads around calls), then opens "Start video call". */
    private StartCallActivity launchToCallScreen(int webrtc, int rateEvery) throws Exception {
        // Sets the call engine and the rate-screen cycle, turns app_open_new off, and sets no ads
        // at call start or end.
        server = AppDriver.startBackend("is_webrtc_new", webrtc, "show_rate_screen", rateEvery, "app_open_new", "0",
                "ads_oncall_start", 0, "ads_oncall_end", 0);
        AppDriver.launch();
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, TIMEOUT);
        // The screen that splash opened is dropped, and the call screen is opened directly with
        // TYPE "CALL".
        shadowOf(app).clearNextStartedActivities();
        return (StartCallActivity) AppDriver.start(new Intent(app, StartCallActivity.class).putExtra("TYPE", "CALL"));
    }

    /** A backend of its own, and a config with is_webrtc_new and show_rate_screen as given (no ads). */
    private void useBackend(int webrtc, int rateEvery) throws Exception {
        server = AppDriver.startBackend();
        // Tests that skip the launch build their config here, without splash.
        AdUtils.adConfig = new AppConfig();
        AdUtils.adConfig.isWebrtcNew = webrtc;
        AdUtils.adConfig.showRateScreen = rateEvery;
    }

    private ActivityController<StartCallActivity> callScreen(int webrtc, int rateEvery) throws Exception {
        useBackend(webrtc, rateEvery);
        // Returns the controller, not the activity, so a test can pause, stop and restart the
        // start screen.
        return Robolectric.buildActivity(StartCallActivity.class,
                new Intent(app, StartCallActivity.class).putExtra("TYPE", "CALL")).setup();
    }

    /** Starts a random call from the screen as the given device. */
    private Activity randomCall(Activity start, String device) {
        // Written before the click so that the call screen registers as this device. Each user in
        // a test gets its own id.
        app.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).edit().putString("DEVICE_ID", device).commit();
        AppDriver.click(start, "ly_random_call");
        return waitForStarted();
    }

    /** A WebRTC call screen that has created its room alone, before the other user comes. */
    private CallWebrtcVideoActivity webrtcCallWaiting(Activity start, String device) {
        CallWebrtcVideoActivity call = (CallWebrtcVideoActivity) randomCall(start, device);
        // Creating the room alone sets isInitiator on the shared SignallingClient. That is the
        // sign the screen is waiting for a second user.
        AppDriver.waitUntil(() -> SignallingClient.instance != null && SignallingClient.instance.isInitiator, TIMEOUT);
        return call;
    }

    /** An Agora call screen that has its channel, before the other user comes. */
    private CallAgoraActivity agoraCallWaiting(Activity start, String device) {
        CallAgoraActivity call = (CallAgoraActivity) randomCall(start, device);
        // A non-null engine means the screen has joined its channel.
        AppDriver.waitUntil(() -> call.rtcEngine != null, TIMEOUT);
        return call;
    }

    /** The other user of a WebRTC call, as a second client (see CallPeer). */
    private CallPeer peer(String device) throws Exception {
        // Uses the same backend as the app, so both clients get their signalling address and room
        // from it.
        CallPeer peer = new CallPeer(app, server.baseUrl(), device);
        peers.add(peer);
        return peer;
    }

    private static void waitConnected(CallWebrtcVideoActivity call, CallPeer peer) {
        // The local preview comes back only once the remote track is attached to the remote view.
        AppDriver.waitUntil(() -> call.connectedLayout.getVisibility() == View.VISIBLE
                && call.localVideo.getVisibility() == View.VISIBLE && peer.remote != null, TIMEOUT);
        // Once connected, the connecting view must be hidden.
        assertEquals(View.GONE, call.connectingLayout.getVisibility());
    }

    private static void waitConnected(CallAgoraActivity call) {
        AppDriver.waitUntil(() -> call.callConnectedLayout.getVisibility() == View.VISIBLE, TIMEOUT);
        // Exactly one remote video view must have been added.
        assertEquals(1, call.remoteVideoContainer.getChildCount());
    }

    private Activity waitForStarted() {
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, TIMEOUT);
        // nextStarted consumes the intent and creates and resumes the screen.
        return AppDriver.nextStarted();
    }

    /** Clicks the view and returns the simple name of the screen it starts, without creating it. */
    private String clickTo(Activity from, String id) {
        AppDriver.click(from, id);
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, TIMEOUT);
        lastStarted = shadowOf(app).getNextStartedActivity();
        // Strips the package, so for example "...SelectRoomActivity" gives "SelectRoomActivity".
        // The screen is not created, so its onCreate does not run.
        String name = lastStarted.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Clicks the view and returns the screen it opened, created. */
    private Activity open(Activity from, String id, String expected) {
        AppDriver.click(from, id);
        Activity next = waitForStarted();
        assertEquals(expected, next.getClass().getSimpleName());
        return next;
    }

    private static void goBack(Activity... screens) {
        for (Activity screen : screens) {
            // Cleared for each screen so that get(0) is this press's line. "onBackPress13: "
            // followed by the screen's name shows that the back icon went through the back-button
            // ad helper.
            ShadowLog.clear();
            AppDriver.click(screen, "iv_back");
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
            assertEquals("onBackPress13: " + screen.getClass().getSimpleName(),
                    ShadowLog.getLogsForTag("BackButtonAd").get(0).msg);
        }
    }

    // ---- WebRTC ----

    @Test
    public void webrtcRandomCallConnectsTwoUsersAndHangUpEndsBoth() throws Exception {
        // Rate every call, so hanging up must lead to RateActivity.
        StartCallActivity start = launchToCallScreen(1, 1);
        CallWebrtcVideoActivity call = webrtcCallWaiting(start, "device-a");
        CallPeer peer = peer("device-b");

        waitConnected(call, peer);
        // The app created the room, so the peer is told it joined and then receives the app's
        // offer before anything else.
        assertEquals(Arrays.asList("joined", "offer"), peer.got.subList(0, 2));
        assertTrue(peer.got.toString(), peer.got.contains("candidate"));

        AppDriver.click(call, "iv_call_end");
        AppDriver.waitUntil(() -> peer.got.contains("bye"), TIMEOUT);
        assertTrue(call.isFinishing());
        assertEquals("RateActivity", waitForStarted().getClass().getSimpleName());
    }

    @Test
    public void webrtcRemoteHangUpOrBackEndsTheCallAndTheRateScreenFollowsItsCycle() throws Exception {
        // Rate every second call. The peer is created before the app's call, so the peer owns the
        // room and the app answers.
        StartCallActivity start = callScreen(1, 2).get();
        // The other user waits in the room first: this side answers its offer.
        CallPeer first = peer("device-b");
        AppDriver.waitUntil(() -> first.got.contains("created"), TIMEOUT);
        CallWebrtcVideoActivity call = (CallWebrtcVideoActivity) randomCall(start, "device-a");
        waitConnected(call, first);
        assertTrue(first.got.toString(), first.got.containsAll(Arrays.asList("created", "join", "got user media", "answer")));
        first.hangUp();
        AppDriver.waitUntil(call::isFinishing, TIMEOUT);
        // First call of a cycle of two: back to the start screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Second call of the cycle: the app waits in the room, the peer joins, and the app's back
        // press must send bye and then open RateActivity.
        CallWebrtcVideoActivity second = webrtcCallWaiting(start, "device-c");
        CallPeer other = peer("device-d");
        waitConnected(second, other);
        second.onBackPressed();
        AppDriver.waitUntil(() -> other.got.contains("bye"), TIMEOUT);
        assertEquals("RateActivity", waitForStarted().getClass().getSimpleName());
    }

    @Test
    public void webrtcLoneUserSeesNoUserFoundAndTheCallEnds() throws Exception {
        // With nobody else in the room, the screen must give up with a toast while still showing
        // the connecting view.
        StartCallActivity start = callScreen(1, 0).get();
        CallWebrtcVideoActivity call = (CallWebrtcVideoActivity) randomCall(start, "device-a");
        AppDriver.waitUntil(call::isFinishing, TIMEOUT);
        assertEquals("No user found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, call.connectingLayout.getVisibility());
    }

    @Test
    public void webrtcReportAndBlockReachTheServerShowItsMessageAndEndTheCallForBoth() throws Exception {
        StartCallActivity start = callScreen(1, 0).get();
        CallWebrtcVideoActivity call = webrtcCallWaiting(start, "device-a");
        CallPeer peer = peer("device-b");
        waitConnected(call, peer);
        // tv_language is one of the report reasons. Choosing it must send the report, end the call
        // for both sides and show the server's message.
        AppDriver.click(call, "iv_report");
        assertEquals(View.VISIBLE, call.reportDialog.getVisibility());
        AppDriver.click(call, "tv_language");
        AppDriver.waitUntil(() -> call.isFinishing() && peer.got.contains("bye"), TIMEOUT);
        assertEquals("Thank you, the user has been reported", ShadowToast.getTextOfLatestToast());

        CallWebrtcVideoActivity second = webrtcCallWaiting(start, "device-c");
        CallPeer other = peer("device-d");
        waitConnected(second, other);
        AppDriver.click(second, "iv_block");
        // Block asks for confirmation, and TV_Yes confirms it.
        AppDriver.click(second, "TV_Yes");
        AppDriver.waitUntil(() -> second.isFinishing() && other.got.contains("bye"), TIMEOUT);
        assertEquals("The user has been blocked", ShadowToast.getTextOfLatestToast());
    }

    // ---- Agora ----

    @Test
    public void agoraRandomCallShowsTwoUsersToEachOtherAndLeavingEndsBoth() throws Exception {
        // Agora with no rate screen. Both users are call screens in this process, with different
        // device ids.
        StartCallActivity start = launchToCallScreen(0, 0);
        CallAgoraActivity first = agoraCallWaiting(start, "device-a");
        CallAgoraActivity second = (CallAgoraActivity) randomCall(start, "device-b");
        waitConnected(first);
        waitConnected(second);

        // Ending on one side must finish both screens and hide the other screen's connected view.
        AppDriver.click(first, "iv_call_end");
        AppDriver.waitUntil(() -> first.isFinishing() && second.isFinishing(), TIMEOUT);
        assertEquals(View.GONE, second.callConnectedLayout.getVisibility());
    }

    @Test
    public void agoraReportAndBlockReachTheServerShowItsMessageAndEndTheCallForBoth() throws Exception {
        StartCallActivity start = callScreen(0, 0).get();
        CallAgoraActivity first = agoraCallWaiting(start, "device-a");
        CallAgoraActivity second = (CallAgoraActivity) randomCall(start, "device-b");
        waitConnected(second);
        AppDriver.click(second, "iv_report");
        AppDriver.click(second, "tv_inappropriate");
        AppDriver.waitUntil(() -> first.isFinishing() && second.isFinishing(), TIMEOUT);
        assertEquals("Thank you, the user has been reported", ShadowToast.getTextOfLatestToast());

        // New device ids start a second call for the block check.
        CallAgoraActivity third = agoraCallWaiting(start, "device-c");
        CallAgoraActivity fourth = (CallAgoraActivity) randomCall(start, "device-d");
        waitConnected(third);
        AppDriver.click(third, "iv_block");
        AppDriver.click(third, "TV_Yes");
        AppDriver.waitUntil(() -> third.isFinishing() && fourth.isFinishing(), TIMEOUT);
        assertEquals("The user has been blocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agoraRefusalClosesTheCallAndShowsTheServerMessageOnTheStartScreen() throws Exception {
        ActivityController<StartCallActivity> start = callScreen(0, 0);
        // A loopback server on a free port that answers every path with success "0" and a message,
        // so the call is refused.
        refusingServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusingServer.createContext("/", exchange -> {
            byte[] body = "{\"success\":\"0\",\"Message\":\"Calls are paused\",\"Title\":\"Sorry\",\"BtnTitle\":\"OK\",\"BtnUrl\":\"\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusingServer.start();
        // The app is pointed here only after the call screen was built, so that only the call's
        // request reaches this server.
        AppDriver.pointAppAt("http://127.0.0.1:" + refusingServer.getAddress().getPort() + "/");
        CallAgoraActivity call = (CallAgoraActivity) randomCall(start.get(), "device-a");
        // The call screen is now in front, so the start screen is paused and stopped as it would
        // be underneath.
        start.pause().stop();

        AppDriver.waitUntil(call::isFinishing, TIMEOUT);
        assertNull(call.rtcEngine);
        // The server message must appear in a dialog shown on the start screen when it comes back.
        start.restart().resume();
        assertTrue(AppDriver.describe(AppDriver.latestDialog().getWindow().getDecorView()).contains("Calls are paused"));
    }

    // ---- ways in ----

    @Test
    public void homeRoomAgeRangeAdviceAndLiveRoomScreensLeadToTheCallAndGoBackThroughTheAdHelper() throws Exception {
        useBackend(0, 0);
        // Agora config with the advice buttons shown, so every way in to the call is on screen.
        AdUtils.adConfig.isAdviceButtonShow = 1;
        // Each step: screen, view clicked on it, the screen it opens (created the first time), "Activity" left off.
        String[] steps = {"Main iv_start_call StartCall", "StartCall ly_call_room SelectRoom",
                "SelectRoom ly_join_room4 CallAgora", "StartCall ly_stranger_call SelectAgeRange",
                "SelectAgeRange ly_age_range2 SelectRoom", "StartCall iv_advice_banner1 CallAdvice1",
                "CallAdvice1 iv_advice_banner1_a1 CallAdvice1_a1", "CallAdvice1 iv_advice_banner1_b1 CallAdvice1_a2",
                "CallAdvice1 iv_advice_banner1_c1 CallAdvice1_c1",
                "CallAdvice1_a1 iv_advice_banner1_a2 CallAdvice1_a2",
                "CallAdvice1_a2 iv_advice_banner1_a3 SelectRoom", "StartCall iv_advice_banner2 CallAdvice2",
                "CallAdvice2 iv_advice_banner2_a1 CallAdvice2_a1", "CallAdvice2 iv_advice_banner2_b1 CallAdvice2_b1",
                "CallAdvice2_a1 iv_advice_banner2_a21 CallAdvice1_a1",
                "CallAdvice2_a1 iv_advice_banner2_a22 CallAdvice1_c1",
                "CallAdvice2_b1 iv_advice_banner2_b21 CallAdvice1_a1",
                "CallAdvice2_b1 iv_advice_banner2_b22 CallAdvice1_a2", "StartCall iv_advice_banner3 CallAdvice3",
                "CallAdvice3 iv_advice_banner3 SelectRoom", "StartCall iv_advice_banner4 CallAdvice1_a1",
                "StartCall iv_join_live_room JoinLiveRoom", "JoinLiveRoom iv_join_live_room1 SelectRoom",
                "JoinLiveRoom iv_join_live_room2 SelectRoom", "JoinLiveRoom iv_join_live_room3 SelectRoom"};
        // Keyed by the short name, in insertion order, so that reversing the values gives the back
        // order.
        Map<String, Activity> screens = new LinkedHashMap<>();
        screens.put("Main", AppDriver.start(new Intent(app, MainActivity.class)));
        for (String step : steps) {
            String[] part = step.split(" ");
            // For example, "StartCall ly_call_room SelectRoom" clicks ly_call_room on StartCall
            // and expects SelectRoomActivity.
            assertEquals(step, part[2] + "Activity", clickTo(screens.get(part[0]), part[1]));
            // A screen is created only the first time its name appears, and the call screen never
            // is. Later steps click on that first instance.
            if (!screens.containsKey(part[2]) && !part[2].equals("CallAgora")) {
                screens.put(part[2], AppDriver.start(lastStarted));
            }
        }
        // With the external call screen skipped, Main's button must go straight to
        // CallAgoraActivity. Main is removed so that the back presses cover only the screens
        // opened after it.
        AdUtils.adConfig.skipExtCallScreen = 1;
        assertEquals("CallAgoraActivity", clickTo(screens.remove("Main"), "iv_start_call"));
        List<Activity> back = new ArrayList<>(screens.values());
        Collections.reverse(back);
        goBack(back.toArray(new Activity[0]));
    }

    @Test
    public void datingFlowOpensAProfileFromTheUserListWhoseCallButtonStartsTheCall() throws Exception {
        // WebRTC config, so the profile's call button must open the WebRTC screen.
        useBackend(1, 0);
        AdUtils.adConfig.isAdviceButtonShow = 1;
        Activity home = AppDriver.start(new Intent(app, MainActivity.class));
        Activity dating = open(home, "iv_dating_with_girl", "DatingWithGirlActivity");
        Activity room = open(dating, "iv_dating_girl3", "SelectRoomActivity");
        Activity findUser = open(room, "ly_join_room2", "FindUserActivity");
        // FindUserActivity opens the profile without a click.
        Activity profile = waitForStarted();
        assertEquals("UserProfileActivity", profile.getClass().getSimpleName());
        String name = ((TextView) AppDriver.find(profile, "tv_user_name")).getText().toString();
        // The shown name must be one of those in the bundled user data, written there as "name":
        // "<value>".
        assertTrue(name, new String(Files.readAllBytes(Paths.get("src/main/assets/user_data.json")),
                StandardCharsets.UTF_8).contains("\"name\": \"" + name + "\""));
        assertEquals("CallWebrtcVideoActivity", clickTo(profile, "iv_start_video_call"));

        // Back from the newest screen down to the dating screen.
        goBack(profile, findUser, room, dating);
    }
}
