/*
 * Stand-in for Google WebRTC for Android (org.webrtc.PeerConnection), Plan B
 * (addStream/onAddStream).
 * No media or network traffic: it carries the offer/answer exchange the app drives.
 * - createOffer/createAnswer give a SessionDescription of that type whose SDP text is generated
 *   from this connection's id and the local streams; createAnswer needs a remote offer first.
 * - setLocalDescription/setRemoteDescription follow the signalling states and report onSetSuccess
 *   (or onSetFailure in the wrong state or for text that is not SDP).
 * - The first local description set gathers one local host candidate (onIceCandidate).
 * - A remote offer or answer adds one remote MediaStream per stream it announces (onAddStream).
 * - The ICE connection state turns CHECKING, then CONNECTED, once both descriptions and at least
 *   one remote candidate are set.
 * - close() waits for the operations called before it; after it the observers get no more calls.
 * Like the real library, every observer call comes from one background signalling thread, in the
 * order the operations were called.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    /** The one signalling thread all connections in the process report on. */
    private static volatile Thread signalingThread;
    /**
     * One daemon thread serves every connection from every factory here, whereas the real library
     * gives each PeerConnectionFactory its own signalling thread.
     */
    private static final ExecutorService signalingExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "signaling_thread");
            thread.setDaemon(true);
            signalingThread = thread;
            return thread;
        }
    });
    private static int lastId = 0;

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final int id;
    private final String iceUfrag;
    private final String icePwd;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private int remoteCandidates;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
        synchronized (PeerConnection.class) {
            id = ++lastId;
        }
        iceUfrag = String.format(Locale.US, "uf%04d", id);
        icePwd = String.format(Locale.US, "pwd%019d", id);
    }

    /**
     * Here this always returns true and keeps a duplicate, and no onRenegotiationNeeded call
     * follows, whereas the real Plan B connection returns false for a stream id it already has and
     * asks for renegotiation after a change.
     */
    public boolean addStream(MediaStream stream) {
        synchronized (localStreams) {
            localStreams.add(stream);
        }
        return true;
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        run(new Runnable() {
            @Override
            public void run() {
                // Only the mandatory constraints are read here, and the first pair with the key
                // decides; the real library also looks in the optional list.
                boolean audio = hasLocalTrack("audio") || wants(constraints, "OfferToReceiveAudio");
                boolean video = hasLocalTrack("video") || wants(constraints, "OfferToReceiveVideo");
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                        sdp(SessionDescription.Type.OFFER, audio, video)));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        run(new Runnable() {
            @Override
            public void run() {
                if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    sdpObserver.onCreateFailure("PeerConnection cannot create an answer in a state other than "
                            + "have-remote-offer. State: " + signalingState);
                    return;
                }
                String offer = remoteDescription.description;
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                        sdp(SessionDescription.Type.ANSWER, offer.contains("m=audio"), offer.contains("m=video"))));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        run(new Runnable() {
            @Override
            public void run() {
                // No SDP parsing is done on a local description here; the real call rejects text
                // it cannot parse.
                SignalingState next = nextState(sdp.type, true);
                if (next == null) {
                    sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm()
                            + " sdp: Called in wrong state: " + signalingState);
                    return;
                }
                boolean first = localDescription == null;
                localDescription = sdp;
                changeSignalingState(next);
                sdpObserver.onSetSuccess();
                if (first) {
                    gatherCandidates();
                }
                checkConnected();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        run(new Runnable() {
            @Override
            public void run() {
                // Any text that starts with v=0 passes this check here, while the real library
                // parses the whole description and fails on malformed lines.
                if (sdp.description == null || !sdp.description.startsWith("v=0")) {
                    sdpObserver.onSetFailure("Failed to parse SessionDescription. " + sdp.description);
                    return;
                }
                SignalingState next = nextState(sdp.type, false);
                if (next == null) {
                    sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm()
                            + " sdp: Called in wrong state: " + signalingState);
                    return;
                }
                remoteDescription = sdp;
                changeSignalingState(next);
                sdpObserver.onSetSuccess();
                addRemoteStreams(sdp.description);
                checkConnected();
            }
        });
    }

    /**
     * This always returns true and counts the candidate, even before a remote description exists
     * and whatever its text, whereas the real call returns false in those cases.
     */
    public boolean addIceCandidate(final IceCandidate candidate) {
        run(new Runnable() {
            @Override
            public void run() {
                remoteCandidates++;
                checkConnected();
            }
        });
        return true;
    }

    /**
     * Like the real call, returns once the operations called before it have run; after that the
     * observers get no more calls.
     */
    public void close() {
        if (Thread.currentThread() == signalingThread) {
            closed = true;
            return;
        }
        Future<?> closing = signalingExecutor.submit(new Runnable() {
            @Override
            public void run() {
                closed = true;
            }
        });
        try {
            closing.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs an operation on the signalling thread; once the connection is closed nothing runs. */
    private void run(final Runnable operation) {
        signalingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    operation.run();
                }
            }
        });
    }

    private boolean hasLocalTrack(String kind) {
        synchronized (localStreams) {
            for (MediaStream stream : localStreams) {
                if (!(kind.equals("audio") ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean wants(MediaConstraints constraints, String key) {
        if (constraints != null) {
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                if (pair.getKey().equals(key)) {
                    return pair.getValue().equals("true");
                }
            }
        }
        return false;
    }

    /** The signalling state after setting a description of this type, or null if not allowed now. */
    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        switch (type) {
            case OFFER:
                if (signalingState == SignalingState.STABLE
                        || signalingState == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case PRANSWER:
            case ANSWER:
                boolean allowed = local
                        ? signalingState == SignalingState.HAVE_REMOTE_OFFER
                                || signalingState == SignalingState.HAVE_LOCAL_PRANSWER
                        : signalingState == SignalingState.HAVE_LOCAL_OFFER
                                || signalingState == SignalingState.HAVE_REMOTE_PRANSWER;
                if (!allowed) {
                    return null;
                }
                if (type == SessionDescription.Type.ANSWER) {
                    return SignalingState.STABLE;
                }
                return local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
            default:
                return null;
        }
    }

    private void changeSignalingState(SignalingState next) {
        if (next != signalingState) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
    }

    /**
     * SDP text for this connection: one section per media kind, each naming the local tracks of
     * that kind as "a=msid:stream track".
     */
    private String sdp(SessionDescription.Type type, boolean audio, boolean video) {
        StringBuilder text = new StringBuilder();
        text.append("v=0\r\n");
        text.append("o=- ").append(1000000000L + id).append(" 2 IN IP4 127.0.0.1\r\n");
        text.append("s=-\r\n");
        text.append("t=0 0\r\n");
        text.append("a=group:BUNDLE").append(audio ? " audio" : "").append(video ? " video" : "").append("\r\n");
        text.append("a=msid-semantic: WMS");
        synchronized (localStreams) {
            for (MediaStream stream : localStreams) {
                text.append(' ').append(stream.getId());
            }
            text.append("\r\n");
            if (audio) {
                section(text, type, "audio", "111 opus/48000/2");
            }
            if (video) {
                section(text, type, "video", "96 VP8/90000");
            }
        }
        return text.toString();
    }

    private void section(StringBuilder text, SessionDescription.Type type, String kind, String codec) {
        StringBuilder msids = new StringBuilder();
        for (MediaStream stream : localStreams) {
            if (kind.equals("audio")) {
                for (AudioTrack track : stream.audioTracks) {
                    msids.append("a=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
                }
            } else {
                for (VideoTrack track : stream.videoTracks) {
                    msids.append("a=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
                }
            }
        }
        String payloadType = codec.substring(0, codec.indexOf(' '));
        text.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payloadType).append("\r\n");
        text.append("c=IN IP4 0.0.0.0\r\n");
        text.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        text.append("a=ice-pwd:").append(icePwd).append("\r\n");
        text.append("a=setup:").append(type == SessionDescription.Type.OFFER ? "actpass" : "active").append("\r\n");
        text.append("a=mid:").append(kind).append("\r\n");
        text.append(msids.length() > 0 ? "a=sendrecv\r\n" : "a=recvonly\r\n");
        text.append("a=rtcp-mux\r\n");
        text.append("a=rtpmap:").append(codec).append("\r\n");
        text.append(msids);
    }

    /** The first local description starts gathering: one host candidate for the first section. */
    private void gatherCandidates() {
        String description = localDescription.description;
        int mid = description.indexOf("a=mid:");
        if (mid < 0) {
            return;
        }
        String sdpMid = description.substring(mid + 6, description.indexOf("\r\n", mid));
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        // One made-up loopback host candidate for sdpMLineIndex 0 is all that is gathered here,
        // with its port taken from the id (id 3 gives 50003, id 12345 gives 52345), whereas the
        // real library gathers from the device's actual network interfaces.
        observer.onIceCandidate(new IceCandidate(sdpMid, 0, "candidate:" + id + " 1 udp 2122260223 127.0.0.1 "
                + (50000 + id % 10000) + " typ host generation 0 ufrag " + iceUfrag + " network-id 1"));
        if (configuration.continualGatheringPolicy == ContinualGatheringPolicy.GATHER_ONCE) {
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        }
    }

    /**
     * Adds the streams the remote SDP names in "a=msid:stream track" lines, each track of its
     * section's kind. A description with media but no msid lines gives one stream "default".
     */
    private void addRemoteStreams(String description) {
        List<MediaStream> added = new ArrayList<>();
        String kind = null;
        boolean named = false;
        boolean hasAudio = false;
        boolean hasVideo = false;
        for (String line : description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.startsWith("m=audio") ? "audio" : line.startsWith("m=video") ? "video" : null;
                hasAudio |= "audio".equals(kind);
                hasVideo |= "video".equals(kind);
            } else if (line.startsWith("a=msid:") && kind != null) {
                String[] ids = line.substring(7).trim().split(" ");
                if (ids.length == 2) {
                    named = true;
                    addRemoteTrack(added, ids[0], kind, ids[1]);
                }
            }
        }
        if (!named) {
            if (hasAudio) {
                addRemoteTrack(added, "default", "audio", "defaulta0");
            }
            if (hasVideo) {
                addRemoteTrack(added, "default", "video", "defaultv0");
            }
        }
        for (MediaStream stream : added) {
            observer.onAddStream(stream);
        }
    }

    private void addRemoteTrack(List<MediaStream> added, String streamId, String kind, String trackId) {
        MediaStream stream = remoteStreams.get(streamId);
        if (stream == null) {
            stream = new MediaStream(streamId);
            remoteStreams.put(streamId, stream);
            added.add(stream);
        } else if (!added.contains(stream)) {
            return;
        }
        if (kind.equals("audio")) {
            stream.addTrack(new AudioTrack(trackId));
        } else {
            stream.addTrack(new VideoTrack(trackId));
        }
    }

    private void checkConnected() {
        // The state jumps straight to CONNECTED here with no connectivity check, and COMPLETED,
        // FAILED or DISCONNECTED never follow, whereas the real library reports those states from
        // actual checks.
        if (iceConnectionState == IceConnectionState.NEW && localDescription != null
                && remoteDescription != null && remoteCandidates > 0) {
            iceConnectionState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onConnectionChange(PeerConnectionState.CONNECTING);
            iceConnectionState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            observer.onConnectionChange(PeerConnectionState.CONNECTED);
        }
    }
}
