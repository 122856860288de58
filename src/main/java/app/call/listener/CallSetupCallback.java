/*
 * Handles the reply to the call setup request and prepares a call from it. A non-null body sets
 * SignallingClient's static room name and signalling URL, turns its ICE server entries into WebRTC
 * IceServer objects on the activity, connects the Socket.IO signalling socket and binds one
 * listener per event, then builds the peer connection factory, camera capture and local audio and
 * video tracks. It writes straight into the activity's fields, so eglBase, iceServers and both
 * video views must exist first. The initiator starts the call at once, and a timeout runnable is
 * scheduled last.
 */
package app.call.listener;

import android.util.Log;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;
import com.pellaro.calls.livevideocall.model.StunServerPojo;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;

import io.socket.client.IO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.call.state.FullLogListener;
import app.call.state.RemotePeerJoinedListener;
import app.call.state.LogListener;
import app.call.state.ByeListener;
import app.call.state.NoUserFoundListener;
import app.call.state.RoomCreatedListener;
import app.call.state.SignallingClient;
import app.call.state.RoomJoinedListener;
import app.call.state.MessageListener;

public class CallSetupCallback implements Callback<StunServerPojo> {
    private final CallWebrtcVideoActivity activity;

    public CallSetupCallback(CallWebrtcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<StunServerPojo> call, Response<StunServerPojo> response) {
        StunServerPojo ps = response.body();
        // Retrofit gives a null body for unsuccessful responses, and then nothing below runs: no
        // socket, no factory, and isInitialized is left untouched.
        if (ps != null) {
            SignallingClient.roomName = ps.roomId;
            SignallingClient.signalingUrl = ps.signaling;
            activity.iceServerList = ps.iceServerList;
            // Each entry is appended to activity.iceServers, which is not cleared here.
            for (StunServerPojo.IceServerList is : activity.iceServerList) {
                Log.d ("CallWebrtcVideo", "IceServer URL => " + is.url);

                // Credentials are attached only when a non-empty password is present; an entry
                // with a username but an empty password becomes a plain server with just its URL.
                if (is.password != null && !is.password.isEmpty()) {
                    Log.d ("CallWebrtcVideo", " With Username & password :: Username => " + is.username);
                    PeerConnection.IceServer peerIceServer = PeerConnection.IceServer.builder(is.url)
                        .setUsername(is.username)
                        .setPassword(is.password)
                        .createIceServer();
                    activity.iceServers.add(peerIceServer);
                } else {
                    Log.d ("CallWebrtcVideo", " No Username & password ");
                    PeerConnection.IceServer peerIceServer = PeerConnection.IceServer.builder(is.url)
                        .createIceServer();
                    activity.iceServers.add(peerIceServer);
                }
            }

            SignallingClient signallingClient = SignallingClient.getInstance();
            try {
                // Calling init with three nulls picks the default key managers, trust managers and
                // random source; this context and the platform's default hostname verifier become
                // Socket.IO defaults for sockets created afterwards.
                SSLContext mySSLContext = SSLContext.getInstance("TLS");
                mySSLContext.init(null, null, null);

                // default settings for all sockets
                IO.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                IO.setDefaultSSLContext(mySSLContext);
                // A malformed URL makes IO.socket throw; the catch only logs, so no listener is
                // bound, yet the media setup below still runs.
                signallingClient.socket = IO.socket(SignallingClient.signalingUrl);
                signallingClient.socket.connect();

                // The init statement goes out right after connect and before the listeners below
                // are bound; an empty room name skips it.
                if(!SignallingClient.roomName.isEmpty()) {
                    signallingClient.emitInitStatement(SignallingClient.roomName);
                }

                // Listeners that act on call state get the shared SignallingClient and the
                // activity; the "full" and "log" events use shared instances.
                signallingClient.socket.on("created", new RoomCreatedListener(signallingClient, activity));
                signallingClient.socket.on("full", FullLogListener.INSTANCE);
                signallingClient.socket.on("join", new RemotePeerJoinedListener(signallingClient, activity));
                signallingClient.socket.on("joined", new RoomJoinedListener(signallingClient, activity));
                signallingClient.socket.on("log", LogListener.INSTANCE);
                signallingClient.socket.on("bye", new ByeListener(activity));
                signallingClient.socket.on("nouserfound", new NoUserFoundListener(activity));
                signallingClient.socket.on("message", new MessageListener(signallingClient, activity));

            } catch (final URISyntaxException | NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
                Log.e("Video Call", e.toString());
            }

            // The factory must be initialized with the application context before the builder
            // below can create one.
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(
                    activity.getApplicationContext()).createInitializationOptions()
            );
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // The two flags enable the Intel VP8 encoder and H.264 High profile; both factories
            // use the activity's EGL context.
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(activity.eglBase.getEglBaseContext(), true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(activity.eglBase.getEglBaseContext());
            activity.peerConnectionFactory = PeerConnectionFactory
                .builder()
                .setOptions(options)
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .setVideoDecoderFactory(defaultVideoDecoderFactory)
                .createPeerConnectionFactory();
            // Camera2 is used when the device supports it, otherwise Camera1 with capture to
            // texture; createCameraCapturer may give null, which is checked below.
            if (Camera2Enumerator.isSupported(activity)) {
                activity.videoCapturer = activity.createCameraCapturer(new Camera2Enumerator(activity));
            } else {
                activity.videoCapturer = activity.createCameraCapturer(new Camera1Enumerator(true));
            }

            activity.videoConstraints = new MediaConstraints();
            new MediaConstraints();
            // Without a capturer the video source gets no frames, so the call goes on with audio
            // and an empty video track.
            if (activity.videoCapturer != null) {
                // The capturer is initialized with the helper's thread and the source's observer
                // before startCapture, which needs that wiring to deliver frames.
                activity.surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", activity.eglBase.getEglBaseContext());
                activity.videoSource = activity.peerConnectionFactory.createVideoSource(activity.videoCapturer.isScreencast());
                activity.videoCapturer.initialize(activity.surfaceTextureHelper, activity.getApplicationContext(), activity.videoSource.getCapturerObserver());
            } else {
                activity.videoSource = activity.peerConnectionFactory.createVideoSource(false);
            }
            activity.videoTrack = activity.peerConnectionFactory.createVideoTrack("100", activity.videoSource);
            activity.audioSource = activity.peerConnectionFactory.createAudioSource(activity.videoConstraints);
            activity.audioTrack = activity.peerConnectionFactory.createAudioTrack("101", activity.audioSource);
            if (null != activity.videoCapturer) {
                activity.videoCapturer.startCapture(1024, 720, 30);
            }
            // The local track is drawn into localVideo; both views are mirrored.
            activity.videoTrack.addSink(activity.localVideo);
            activity.localVideo.setMirror(true);
            activity.remoteVideo.setMirror(true);
            // isInitialized is set only after the tracks exist, and tryToStart runs here only for
            // the initiator.
            activity.isInitialized = true;
            if (SignallingClient.getInstance().isInitiator) {
                activity.tryToStart();
            }
            if (activity.timeoutHandler != null && activity.timeoutRunnable != null) {
                // Runs the activity's timeout runnable 8000 ms, that is 8 seconds, later, if both
                // handler and runnable are set.
                activity.timeoutHandler.postDelayed(activity.timeoutRunnable, 8000);
            }
        }
    }

    @Override
    public void onFailure(Call<StunServerPojo> call, Throwable t) {
        // Failure only logs; no retry is made and no call state is prepared.
        t.printStackTrace();
        Log.d ("CallWebrtcVideo", "Failed" + t.toString());
    }
}
