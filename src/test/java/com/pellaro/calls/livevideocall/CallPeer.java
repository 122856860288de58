package com.pellaro.calls.livevideocall;

import android.content.Context;

import com.pellaro.calls.livevideocall.model.StunServer;
import com.pellaro.calls.livevideocall.model.StunServerPojo;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.call.state.LoggingPeerObserver;
import app.call.state.SignallingClient;
import io.socket.client.IO;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The other user of a WebRTC call in CallsTest: a second client driven through the app's call API,
 * signalling and WebRTC classes, with a SignallingClient of its own. The call screen keeps its client
 * and flags in SignallingClient's statics, so a second call screen in this process would share the
 * first one's socket and flags. It matches, joins the room, offers or answers, and hangs up as the
 * call screen does; got lists what it received.
 */
final class CallPeer implements SdpObserver {
    final SignallingClient signalling = new SignallingClient();
    /**
     * Socket callbacks add from socket threads while the test reads from its own thread.
     */
    final List<String> got = new CopyOnWriteArrayList<>();
    final PeerConnection connection;
    final String room;
    /**
     * Written on socket and WebRTC threads and polled by waitUntil on the test thread.
     */
    volatile boolean initiator;
    volatile MediaStream remote;

    CallPeer(Context app, String baseUrl, String device) throws Exception {
        // A synchronous call. body() is null on an error response, and the constructor then fails
        // at setup.signaling.
        StunServerPojo setup = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(StunServer.class).getIceCandidates(device).execute().body();
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(app)
                .createInitializationOptions());
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        // No ICE servers are given, so only host candidates are gathered, which works between
        // clients on this machine.
        connection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()),
                new LoggingPeerObserver("peer") {
                    @Override
                    public void onIceCandidate(IceCandidate candidate) {
                        try {
                            // Sent with the same keys onMessage reads back: label, id and
                            // candidate.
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
        // A video track gives the session description a video section, so the call screen receives
        // a remote stream.
        MediaStream stream = factory.createLocalMediaStream("102");
        stream.addTrack(factory.createVideoTrack("100", factory.createVideoSource(false)));
        connection.addStream(stream);

        // Handlers are registered before connect so no early event is missed.
        signalling.socket = IO.socket(setup.signaling);
        signalling.socket.on("created", args -> {
            got.add("created");
            // Created means this peer is alone in the room, so it makes the offer once the other
            // side reports ready.
            initiator = true;
        });
        signalling.socket.on("joined", args -> {
            got.add("joined");
            // Joined means the room already had someone, and this notice tells that side to send
            // its offer.
            signalling.emitMessage("got user media");
        });
        signalling.socket.on("join", args -> got.add("join"));
        signalling.socket.on("bye", args -> got.add("bye"));
        signalling.socket.on("message", args -> onMessage(args[0]));
        signalling.socket.connect();
        room = setup.roomId;
        signalling.emitInitStatement(room);
    }

    /** Hangs up as the app does: bye to the room, then off the socket. */
    void hangUp() {
        // bye goes out while the socket is still connected so the server can pass it to the room.
        signalling.socket.emit("bye", room);
        signalling.socket.disconnect();
    }

    private void onMessage(Object message) {
        try {
            // Plain strings are readiness notices. On the initiator each one triggers an offer, so
            // a repeated notice means a repeated offer.
            if (message instanceof String) {
                got.add((String) message);
                if (initiator) {
                    connection.createOffer(this, new MediaConstraints());
                }
                return;
            }
            // Any other message must be a JSONObject, otherwise the cast fails and the exception
            // is thrown on the socket thread.
            JSONObject json = (JSONObject) message;
            String type = json.getString("type");
            got.add(type);
            if (type.equals("candidate")) {
                connection.addIceCandidate(new IceCandidate(json.getString("id"), json.getInt("label"),
                        json.getString("candidate")));
                return;
            }
            // Every type but candidate is taken as a session description and must be a canonical
            // form such as offer or answer.
            connection.setRemoteDescription(this, new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp")));
            if (type.equals("offer")) {
                connection.createAnswer(this, new MediaConstraints());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A created offer or answer is applied locally and sent to the other side. */
    @Override
    public void onCreateSuccess(SessionDescription description) {
        // Applied locally before it is sent, the order the WebRTC state machine expects.
        connection.setLocalDescription(this, description);
        signalling.emitSessionDescription(description);
    }

    @Override
    public void onSetSuccess() {
    }

    /**
     * Failures are dropped, so a failed negotiation shows only as a waitConnected timeout.
     */
    @Override
    public void onCreateFailure(String error) {
    }

    @Override
    public void onSetFailure(String error) {
    }
}
