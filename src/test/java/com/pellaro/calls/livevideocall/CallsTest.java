package com.pellaro.calls.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;
import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;
import com.pellaro.calls.livevideocall.activity.RateActivity;
import com.pellaro.calls.livevideocall.activity.StartCallActivity;
import com.pellaro.calls.livevideocall.model.StunServer;
import com.pellaro.calls.livevideocall.model.StunServerPojo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.AdUtils;
import app.ads.AppConfig;
import app.call.state.ClientHolder;
import app.config.AppSettings;
import app.call.state.LoggingPeerObserver;
import app.call.state.SignallingClient;
import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import io.socket.client.IO;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The call job: a random call over WebRTC or Agora between two users, and the screens that lead to it. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private static final long TIMEOUT = 20000;

    private Application app;
    private BackendServer server;
    private final List<Peer> peers = new ArrayList<>();
    private HttpServer refusingServer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdUtils.adConfig = null;
        AdUtils.lastOpenedIntent = null;
        // The app builds its call API client once per process, for the server of the first call.
        ClientHolder.instance = null;
        SignallingClient.instance = null;
        AppSettings.success = "";
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        for (Peer peer : peers) {
            peer.signalling.socket.disconnect();
        }
        if (server != null) {
            server.stop();
        }
        if (refusingServer != null) {
            refusingServer.stop(0);
        }
    }

    /** Launches against a backend with the given flags, then opens "Start video call". */
    private StartCallActivity launchToCallScreen(Object... flags) throws Exception {
        Object[] all = Arrays.copyOf(flags, flags.length + 6);
        System.arraycopy(new Object[]{"app_open_new", "0", "ads_oncall_start", 0, "ads_oncall_end", 0}, 0, all,
                flags.length, 6);
        server = AppDriver.startBackend(all);
        AppDriver.launch();
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, TIMEOUT);
        shadowOf(app).clearNextStartedActivities();
        return (StartCallActivity) AppDriver.start(new Intent(app, StartCallActivity.class).putExtra("TYPE", "CALL"));
    }

    /** Opens "Start video call" against a backend of its own, with is_webrtc_new and show_rate_screen as given. */
    private ActivityController<StartCallActivity> callScreen(int webrtc, int rateEvery) throws Exception {
        server = AppDriver.startBackend();
        AdUtils.adConfig = new AppConfig();
        AdUtils.adConfig.adRetryLimit = webrtc;
        AdUtils.adConfig.bannerAdCount = rateEvery;
        return Robolectric.buildActivity(StartCallActivity.class,
                new Intent(app, StartCallActivity.class).putExtra("TYPE", "CALL")).setup();
    }

    /** Starts a random call from the screen as the given device. */
    private Activity randomCall(Activity start, String device) {
        app.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).edit().putString("DEVICE_ID", device).commit();
        AppDriver.click(start, "ly_random_call");
        return waitForStarted();
    }

    /** The call screen after it has opened its signalling room alone, before the other user comes. */
    private CallWebrtcVideoActivity webrtcCallWaiting(Activity start, String device) {
        CallWebrtcVideoActivity call = (CallWebrtcVideoActivity) randomCall(start, device);
        AppDriver.waitUntil(() -> SignallingClient.instance != null && SignallingClient.instance.isInitiator, TIMEOUT);
        return call;
    }

    private static void waitConnected(CallWebrtcVideoActivity call, Peer peer) {
        // The local preview comes back only when the remote track has been attached to the remote view.
        AppDriver.waitUntil(() -> call.connectedLayout.getVisibility() == View.VISIBLE
                && call.localVideo.getVisibility() == View.VISIBLE && peer.remote != null, TIMEOUT);
        assertEquals(View.GONE, call.connectingLayout.getVisibility());
    }

    private static void waitConnected(CallAgoraActivity call) {
        AppDriver.waitUntil(() -> call.callConnectedLayout.getVisibility() == View.VISIBLE, TIMEOUT);
        assertEquals(1, call.remoteVideoContainer.getChildCount());
    }

    private Activity waitForStarted() {
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, TIMEOUT);
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next.getComponent() == null ? null : AppDriver.nextStarted();
    }

    private Class<?> nextStartedClass() throws Exception {
        AppDriver.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, TIMEOUT);
        return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- WebRTC ----

    @Test
    public void webrtcRandomCallConnectsTwoUsersAndHangUpEndsBoth() throws Exception {
        StartCallActivity start = launchToCallScreen("is_webrtc_new", 1, "show_rate_screen", 1);
        CallWebrtcVideoActivity call = webrtcCallWaiting(start, "device-a");
        Peer peer = new Peer("device-b");

        waitConnected(call, peer);
        assertEquals(Arrays.asList("joined", "offer"), peer.got.subList(0, 2));
        assertTrue(peer.got.toString(), peer.got.contains("candidate"));

        AppDriver.click(call, "iv_call_end");
        AppDriver.waitUntil(() -> peer.got.contains("bye"), TIMEOUT);
        assertTrue(call.isFinishing());
        assertTrue(waitForStarted() instanceof RateActivity);
    }

    @Test
    public void webrtcRemoteHangUpOrBackEndsTheCallAndRateScreenFollowsItsCycle() throws Exception {
        StartCallActivity start = callScreen(1, 2).get();
        // The other user waits in the room first: this side answers its offer.
        Peer first = new Peer("device-b");
        CallWebrtcVideoActivity call = (CallWebrtcVideoActivity) randomCall(start, "device-a");
        waitConnected(call, first);
        assertTrue(first.got.toString(), first.got.containsAll(Arrays.asList("created", "join", "got user media", "answer")));
        first.hangUp();
        AppDriver.waitUntil(call::isFinishing, TIMEOUT);
        assertTrue(call.isCallEnded);
        // First call of a cycle of two: back to the start screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        CallWebrtcVideoActivity second = webrtcCallWaiting(start, "device-c");
        Peer other = new Peer("device-d");
        waitConnected(second, other);
        second.onBackPressed();
        AppDriver.waitUntil(() -> other.got.contains("bye"), TIMEOUT);
        assertTrue(waitForStarted() instanceof RateActivity);
    }

    @Test
    public void webrtcLoneUserSeesNoUserFoundAndTheCallEnds() throws Exception {
        StartCallActivity start = callScreen(1, 0).get();
        CallWebrtcVideoActivity call = (CallWebrtcVideoActivity) randomCall(start, "device-a");
        AppDriver.waitUntil(call::isFinishing, TIMEOUT);
        assertEquals("No user found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, call.connectingLayout.getVisibility());
    }

    @Test
    public void webrtcReportAndBlockReachTheServerShowItsMessageAndEndTheCall() throws Exception {
        StartCallActivity start = callScreen(1, 0).get();
        CallWebrtcVideoActivity call = webrtcCallWaiting(start, "device-a");
        Peer peer = new Peer("device-b");
        waitConnected(call, peer);
        AppDriver.click(call, "iv_report");
        assertEquals(View.VISIBLE, call.reportDialog.getVisibility());
        AppDriver.click(call, "tv_language");
        AppDriver.waitUntil(call::isFinishing, TIMEOUT);
        assertEquals("Thank you, the user has been reported", ShadowToast.getTextOfLatestToast());
        AppDriver.waitUntil(() -> peer.got.contains("bye"), TIMEOUT);

        CallWebrtcVideoActivity second = webrtcCallWaiting(start, "device-c");
        Peer other = new Peer("device-d");
        waitConnected(second, other);
        AppDriver.click(second, "iv_block");
        AppDriver.click(second, "TV_Yes");
        AppDriver.waitUntil(second::isFinishing, TIMEOUT);
        assertEquals("The user has been blocked", ShadowToast.getTextOfLatestToast());
        AppDriver.waitUntil(() -> other.got.contains("bye"), TIMEOUT);
    }

    // ---- Agora ----

    @Test
    public void agoraRandomCallShowsTwoUsersToEachOtherAndLeavingEndsBoth() throws Exception {
        StartCallActivity start = launchToCallScreen("is_webrtc_new", 0, "show_rate_screen", 0);
        CallAgoraActivity first = (CallAgoraActivity) randomCall(start, "device-a");
        AppDriver.waitUntil(() -> first.rtcEngine != null, TIMEOUT);
        CallAgoraActivity second = (CallAgoraActivity) randomCall(start, "device-b");
        waitConnected(first);
        waitConnected(second);

        AppDriver.click(first, "iv_call_end");
        AppDriver.waitUntil(() -> first.isFinishing() && second.isFinishing(), TIMEOUT);
        assertEquals(View.GONE, second.callConnectedLayout.getVisibility());
    }

    @Test
    public void agoraReportAndBlockReachTheServerShowItsMessageAndEndTheCall() throws Exception {
        StartCallActivity start = callScreen(0, 0).get();
        CallAgoraActivity first = (CallAgoraActivity) randomCall(start, "device-a");
        AppDriver.waitUntil(() -> first.rtcEngine != null, TIMEOUT);
        CallAgoraActivity second = (CallAgoraActivity) randomCall(start, "device-b");
        waitConnected(second);
        AppDriver.click(second, "iv_report");
        AppDriver.click(second, "tv_inappropriate");
        AppDriver.waitUntil(() -> first.isFinishing() && second.isFinishing(), TIMEOUT);
        assertEquals("Thank you, the user has been reported", ShadowToast.getTextOfLatestToast());

        CallAgoraActivity third = (CallAgoraActivity) randomCall(start, "device-c");
        AppDriver.waitUntil(() -> third.rtcEngine != null, TIMEOUT);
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
        refusingServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusingServer.createContext("/", exchange -> {
            byte[] body = "{\"success\":\"0\",\"Message\":\"Calls are paused\",\"Title\":\"Sorry\",\"BtnTitle\":\"OK\",\"BtnUrl\":\"\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusingServer.start();
        AppDriver.pointAppAt("http://127.0.0.1:" + refusingServer.getAddress().getPort() + "/");
        CallAgoraActivity call = (CallAgoraActivity) randomCall(start.get(), "device-a");
        start.pause().stop();

        AppDriver.waitUntil(call::isFinishing, TIMEOUT);
        assertEquals(null, call.rtcEngine);
        start.restart().resume();
        assertTrue(AppDriver.describe(AppDriver.latestDialog().getWindow().getDecorView()).contains("Calls are paused"));
    }

    /**
     * The other user: a second client driven through the app's signalling and WebRTC classes. It has its
     * own SignallingClient; the call screen keeps its client in SignallingClient's statics, so a second
     * call screen in this process would share the first one's socket and flags.
     */
    private final class Peer {
        final SignallingClient signalling = new SignallingClient();
        final List<String> got = new CopyOnWriteArrayList<>();
        final PeerConnection connection;
        volatile boolean initiator;
        volatile MediaStream remote;

        Peer(String device) throws Exception {
            StunServerPojo setup = new Retrofit.Builder().baseUrl(server.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(StunServer.class).getIceCandidates(device).execute().body();
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(app)
                    .createInitializationOptions());
            PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
            connection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()),
                    new LoggingPeerObserver("peer") {
                        @Override
                        public void onIceCandidate(IceCandidate candidate) {
                            try {
                                signalling.socket.emit("message", new JSONObject().put("type", "candidate")
                                        .put("label", candidate.sdpMLineIndex).put("id", candidate.sdpMid)
                                        .put("candidate", candidate.sdp).put("device_id", device));
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                        }

                        @Override
                        public void onAddStream(MediaStream stream) {
                            remote = stream;
                        }
                    });
            MediaStream stream = factory.createLocalMediaStream("102");
            stream.addTrack(factory.createVideoTrack("100", factory.createVideoSource(false)));
            connection.addStream(stream);

            signalling.socket = IO.socket(setup.signaling);
            signalling.socket.on("created", args -> {
                got.add("created");
                initiator = true;
            });
            signalling.socket.on("joined", args -> {
                got.add("joined");
                signalling.emitMessage2("got user media");
            });
            signalling.socket.on("join", args -> got.add("join"));
            signalling.socket.on("bye", args -> got.add("bye"));
            signalling.socket.on("message", args -> onMessage(args[0]));
            signalling.socket.connect();
            signalling.emitInitStatement2(setup.roomId);
            peers.add(this);
        }

        /** Hangs up as the app does: bye to the room, then off the socket. */
        void hangUp() {
            signalling.socket.emit("bye", SignallingClient.roomName);
            signalling.socket.disconnect();
        }

        private void onMessage(Object message) {
            try {
                if (message instanceof String) {
                    got.add((String) message);
                    if (initiator) {
                        connection.createOffer(new Sender(), new MediaConstraints());
                    }
                    return;
                }
                JSONObject json = (JSONObject) message;
                String type = json.getString("type");
                got.add(type);
                if (type.equals("candidate")) {
                    connection.addIceCandidate(new IceCandidate(json.getString("id"), json.getInt("label"),
                            json.getString("candidate")));
                } else {
                    connection.setRemoteDescription(new Sender(), new SessionDescription(
                            SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp")));
                    if (type.equals("offer")) {
                        connection.createAnswer(new Sender(), new MediaConstraints());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Applies a created offer or answer locally and sends it to the other side. */
        private final class Sender implements SdpObserver {
            @Override
            public void onCreateSuccess(SessionDescription description) {
                connection.setLocalDescription(this, description);
                signalling.emitSessionDescription(description);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                got.add("failure " + error);
            }

            @Override
            public void onSetFailure(String error) {
                got.add("failure " + error);
            }
        }
    }
}
