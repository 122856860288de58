/*
 * Runs one live video call over WebRTC and returns to the previous flow when it ends. onCreate
 * binds the views, starts the connecting animation, sets up the renderers on one EGL context and
 * asks the ICE server endpoint through Retrofit, passing the reply to CallSetupCallback.
 * Signalling events reach the SignallingClient.CallEvents methods: tryToStart and onOfferReceived
 * post StartOfferTask or SetRemoteSdpTask to the UI thread, handleRemoteSdp applies a remote
 * description, and onIceCandidateReceived adds remote candidates and shows the connected layout.
 * Local candidates leave over the signalling socket as "message" events. endCall tears everything
 * down, and most callers first check isCallEnded so it runs once.
 */
package com.pellaro.calls.livevideocall.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pellaro.calls.livevideocall.model.StunServer;
import com.pellaro.calls.livevideocall.model.StunServerPojo;
import com.pellaro.livevideocall.R;

import cz.msebera.android.httpclient.Header;

import app.ads.AdUtils;
import app.ads.AppConfig;

import app.call.listener.AddRemoteSinkTask;
import app.call.listener.BlockCallClickListener;
import app.call.listener.CallSetupCallback;
import app.call.listener.DismissDialogListener;
import app.call.listener.NoUserTimeoutTask;
import app.call.listener.SetRemoteSdpTask;
import app.call.listener.StartOfferTask;
import app.call.listener.WebrtcDotsTicker;

import app.call.state.ClientHolder;
import app.call.state.LoggingPeerObserver;
import app.call.state.SdpObserverAdapter;
import app.call.state.SignallingClient;

import lib.internal.app.ads.state.AdFlags;
import app.config.AppSettings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fields are public, and the helper tasks built in this class receive the activity itself, so
 * they can read and change this state. Fields left null until setup runs are null-checked where
 * teardown or timers touch them.
 */
public class CallWebrtcVideoActivity extends BaseActivity implements View.OnClickListener, SignallingClient.CallEvents {

    private static final String TAG = "CallWebrtcVideo";
    public static final int DEFAULT_CODE = 0;
    public RelativeLayout connectingLayout, connectedLayout, iconPaddingLayout;
    public LottieAnimationView startAnimation;
    public ImageView muteButton, defaultPreview;
    public LinearLayout reportDialog;
    public TextView inappropriateText, pornographicText, languageText, otherText, dotText;
    public String reportReason;
    /**
     * Built as a NoUserTimeoutTask in onCreate but not posted there. onOfferReceived posts it 8000
     * ms ahead. onAddStream and exitCall remove it.
     */
    public Runnable timeoutRunnable;
    public Handler timeoutHandler;
    public EglBase eglBase;
    public SurfaceViewRenderer localVideo;
    public SurfaceViewRenderer remoteVideo;
    public List<StunServerPojo.IceServerList> iceServerList;
    public VideoTrack videoTrack;
    public AudioTrack audioTrack;
    public AudioManager audioManager;
    public VideoCapturer videoCapturer;
    public VideoSource videoSource;
    public MediaConstraints videoConstraints;
    public AudioSource audioSource;
    public MediaConstraints audioConstraints;
    public PeerConnectionFactory peerConnectionFactory;
    public PeerConnection peerConnection;
    public SurfaceTextureHelper surfaceTextureHelper;
    /**
     * Starts empty and is handed to RTCConfiguration as it stands, so servers must be added before
     * createPeerConnection.
     */
    public List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    public MediaConstraints sdpConstraints;
    public boolean isInitialized;

    /**
     * Set at the very start of endCall. onBackPressed, onDestroy, the ICE DISCONNECTED handler and
     * onIceCandidateReceived read it so a finished call is not torn down twice.
     */
    public boolean isCallEnded = false;

    /**
     * Returns the UI to the connecting state and leaves the screen. Called from endCall, so it
     * can run after the peer connection is already closed.
     */
    public final void exitCall() {
        // Recorded in the static AdFlags state before the layouts change. onCreate calls
        // AdFlags.reset when a new call screen starts.
        AdFlags.callEnded = true;

        connectingLayout.setVisibility(View.VISIBLE);
        iconPaddingLayout.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.GONE);
        localVideo.setVisibility(View.GONE);

        // Removing the pending no-user timeout keeps NoUserTimeoutTask from firing after the
        // screen has been left.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }

        AppConfig adConfig = AdUtils.adConfig;
        // The rate screen opens only when the ad config is loaded, showRateScreen is at least 1 and
        // nextCycleIndex returns 0. Otherwise a plain intent flagged ON_BACK is passed to
        // openActivityWithAd.
        if (adConfig != null && adConfig.showRateScreen >= 1 && nextCycleIndex() == 0) {
            Intent intent = new Intent(CallWebrtcVideoActivity.this, RateActivity.class);
            intent.putExtra("FINISH_SCREEN", true);
            AdUtils.openActivityWithAd(this, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ON_BACK", true);
            AdUtils.openActivityWithAd(this, intent);
        }
    }

    /**
     * Sends a GET to baseUrl plus app_services.php with method "report", this device id, the
     * current room name and the chosen reason. Only a successful reply that parses as JSON with a
     * "Message" key shows a toast and ends the call. A failure is only logged, so the call goes
     * on.
     */
    public void reportUser(final String reportReason) {
        AsyncHttpClient client;
        client = new AsyncHttpClient();

        RequestParams pack = new RequestParams();
        pack.put("method", "report");
        pack.put("unique_id", SignallingClient.deviceId);
        pack.put("channel", SignallingClient.roomName);
        pack.put("reason", reportReason);

        client.get(AdFlags.baseUrl + "app_services.php", pack, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Starts empty so that, if decoding fails, new JSONObject("") throws JSONException
                // and endCall is skipped.
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws JSONException when "Message" is absent. The catch then
                    // skips both the toast and endCall.
                    AppSettings.message = json.getString("Message");
                    Toast.makeText(CallWebrtcVideoActivity.this, "" + AppSettings.message, Toast.LENGTH_LONG).show();
                    endCall();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                Log.e("onFailure", "Failurecode" + statusCode);
            }
        });
    }

    /**
     * Creates a capturer for a front facing camera, or else for any other camera.
     *
     * @param enumerator Objects to retrieve camera attributes
     * @return the camera capturer, or null if none could be created
     */
    public final VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // If the device reports no cameras, both loops are skipped and the method returns null.
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d("CallWebrtcVideo", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d("CallWebrtcVideo", "Creating front facing camera capturer.");
                // A null events handler is passed, so camera open and close events are not
                // reported. A null capturer moves the search on to the next name instead of
                // stopping.
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d("CallWebrtcVideo", "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d("CallWebrtcVideo", "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Creates the local peer connection and adds the local audio and video tracks to it.
     */
    public final void createPeerConnection() {
        // Uses iceServers as it stands now, so it must already be filled from the server lookup
        // before this runs. audioTrack, videoTrack and peerConnectionFactory must also exist
        // already.
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // No TCP candidates are gathered, so connectivity is tried over UDP candidates.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        // MAXBUNDLE puts audio and video on one transport, and REQUIRE makes RTCP share that
        // transport too.
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        // Continual gathering keeps producing candidates when networks change, so onIceCandidate
        // can fire at any time during the call, not only at setup.
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // ECDSA sets the key type of the DTLS certificate this connection generates.
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, new LoggingPeerObserver("localPeerCreation") {

            @Override
            public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
                Log.e(TAG, "onConnectionChange: " + newState.toString());
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                // Each local candidate is sent as JSON with "id" as the media id, "label" as the
                // m-line index and "candidate" as the SDP line. These are the same three keys
                // onIceCandidateReceived reads on the other side, so the names must stay in step.
                AdUtils.log(this.tag, "onIceCandidate() called with: iceCandidate = [" + iceCandidate + "]");
                SignallingClient signallingClient = SignallingClient.getInstance();
                try {
                    JSONObject candidate = new JSONObject();
                    candidate.put("type", "candidate");
                    candidate.put("label", iceCandidate.sdpMLineIndex);
                    candidate.put("id", iceCandidate.sdpMid);
                    candidate.put("candidate", iceCandidate.sdp);
                    candidate.put("nikename", "");
                    candidate.put("device_id", SignallingClient.deviceId);
                    // Any exception while building or emitting is only printed, and that candidate
                    // is lost.
                    signallingClient.socket.emit("message", candidate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
                AdUtils.log(this.tag, "onIceCandidatesRemoved() called with: iceCandidates = [" + iceCandidates + "]");
                Log.e(TAG, "onIceCandidatesRemoved: Candidate removed");
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                AdUtils.log(this.tag, "onAddStream() called with: mediaStream = [" + mediaStream + "]");

                // A remote stream means a peer joined, so the no-user timeout is cancelled here as
                // well as in exitCall.
                if (timeoutHandler != null && timeoutRunnable != null) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                }

                // Observer callbacks run on a WebRTC thread, not the UI thread. Only the first
                // remote video track is taken, and the sink is attached on the UI thread through
                // AddRemoteSinkTask.
                VideoTrack remoteVideoTrack = mediaStream.videoTracks.get(0);
                runOnUiThread(new AddRemoteSinkTask(CallWebrtcVideoActivity.this, remoteVideoTrack));
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                AdUtils.log(this.tag, "onIceConnectionChange() called with: iceConnectionState = [" + iceConnectionState + "]");
                Log.e(TAG, "onIceConnectionChange: " + iceConnectionState.toString());

                // The enum name is compared as a string. Only DISCONNECTED ends the call; every
                // other state, FAILED included, is only logged.
                if (iceConnectionState.toString().equals("DISCONNECTED")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isCallEnded is checked again on the UI thread, since another path
                            // may have ended the call between posting and running.
                            if (!isCallEnded)
                                endCall();
                        }
                    });
                }
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
                AdUtils.log(this.tag, "onRemoveStream() called with: mediaStream = [" + mediaStream + "]");
                Log.e(TAG, "onRemoveStream: Removed");
            }

            @Override
            public void onTrack(RtpTransceiver transceiver) {
                Log.e(TAG, "onTrack: " + transceiver.isStopped());
            }
        });
        MediaStream stream = peerConnectionFactory.createLocalMediaStream("102"); //Stream ID name
        // Audio and video go out in one local stream attached with addStream. Both tracks are used
        // as they stand here, so they must be created before this method.
        stream.addTrack(audioTrack);
        stream.addTrack(videoTrack);
        peerConnection.addStream(stream);
    }

    /**
     * Enables speaker for the call activity
     */

    public final void enableSpeakerphone() {
        // This does nothing when the system audio service was not obtained. Otherwise it matches
        // the "on" branch of the iv_mute toggle: communication mode, speaker on, ic_mute icon.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
            muteButton.setImageResource(R.drawable.ic_mute);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the leave request, then tears down locally. Once the call has ended, back presses
        // are ignored, because super.onBackPressed is never called.
        if (!isCallEnded) {
            sendLeaveRequest();
            endCall();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A tap on the main layout only closes the report panel if it is open.
            case R.id.rl_main:
                if (reportDialog.getVisibility() == View.VISIBLE) {
                    reportDialog.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_report:
                if (reportDialog.getVisibility() == View.VISIBLE) {
                    reportDialog.setVisibility(View.GONE);
                } else {
                    reportDialog.setVisibility(View.VISIBLE);
                }
                break;

            // The leave request goes first, while SignallingClient.roomName still holds the room.
            // That request clears roomName only when it succeeds.
            case R.id.iv_call_end:
                sendLeaveRequest();
                endCall();
                break;

            // This toggles the speakerphone and the audio mode, not the microphone. ic_mute marks
            // speaker on and ic_mute_of marks speaker off, as in onCreate.
            case R.id.iv_mute:
                try {
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(false);
                        muteButton.setImageResource(R.drawable.ic_mute_of);
                    } else {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(true);
                        muteButton.setImageResource(R.drawable.ic_mute);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The dialog's Yes label gets BlockCallClickListener and its No label gets
            // DismissDialogListener. Both receive the activity and the dialog.
            case R.id.iv_block:
                //Show  custom Dialog Box
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.permanent_block_user_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                TextView dialog_yes = dialog.findViewById(R.id.TV_Yes);
                TextView dialog_no = dialog.findViewById(R.id.TV_No);
                dialog_yes.setOnClickListener(new BlockCallClickListener(this, dialog));
                dialog_no.setOnClickListener(new DismissDialogListener(this, dialog));
                break;

            case R.id.iv_switch_camera:
                // Camera switching works only when the capturer is a CameraVideoCapturer. The null
                // handler means no result is reported.
                if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                }
                break;

            // The reason sent is the option's visible text, so changing that label text changes
            // what the server receives.
            case R.id.tv_inappropriate:
                reportReason = inappropriateText.getText().toString();
                reportUser(reportReason);
                break;

            case R.id.tv_pornographic:
                reportReason = pornographicText.getText().toString();
                reportUser(reportReason);
                break;

            case R.id.tv_language:
                reportReason = languageText.getText().toString();
                reportUser(reportReason);
                break;

            case R.id.tv_other:
                reportReason = otherText.getText().toString();
                reportUser(reportReason);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_call_webrtc_video);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        connectingLayout = (RelativeLayout) findViewById(R.id.rl_call_connecting);
        startAnimation = (LottieAnimationView) findViewById(R.id.call_start_anim);
        defaultPreview = (ImageView) findViewById(R.id.iv_default_preview);
        dotText = (TextView) findViewById(R.id.tv_dot);
        iconPaddingLayout = (RelativeLayout) findViewById(R.id.rl_icon_padding);
        connectedLayout = (RelativeLayout) findViewById(R.id.rl_call_connected);
        remoteVideo = (SurfaceViewRenderer) findViewById(R.id.remoteVideo);
        localVideo = (SurfaceViewRenderer) findViewById(R.id.localVideo);
        muteButton = (ImageView) findViewById(R.id.iv_mute);
        ImageView callEndButton = (ImageView) findViewById(R.id.iv_call_end);
        ImageView switchCameraButton = (ImageView) findViewById(R.id.iv_switch_camera);
        ImageView blockButton = (ImageView) findViewById(R.id.iv_block);
        ImageView reportButton = (ImageView) findViewById(R.id.iv_report);
        reportDialog = (LinearLayout) findViewById(R.id.ly_report_dialog);
        inappropriateText = (TextView) findViewById(R.id.tv_inappropriate);
        pornographicText = (TextView) findViewById(R.id.tv_pornographic);
        languageText = (TextView) findViewById(R.id.tv_language);
        otherText = (TextView) findViewById(R.id.tv_other);

        AdFlags.reset();

        // If the Lottie animation cannot be set, the static preview image is shown instead of the
        // animation.
        try {
            startAnimation.setAnimation("loading.json");
            defaultPreview.setVisibility(View.GONE);
            startAnimation.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            startAnimation.setImageResource(R.drawable.ic_image);
            defaultPreview.setVisibility(View.VISIBLE);
            startAnimation.setVisibility(View.GONE);
        }

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // The button icon starts from the system speakerphone state, not from a stored setting.
        if (audioManager.isSpeakerphoneOn()) {
            muteButton.setImageResource(R.drawable.ic_mute);
        } else {
            muteButton.setImageResource(R.drawable.ic_mute_of);
        }

        Handler dotHandler = new Handler();
        // The dot ticker first runs 1000 ms after creation and is handed its own handler.
        dotHandler.postDelayed(new WebrtcDotsTicker(this, dotHandler), 1000);

        timeoutHandler = new Handler();
        timeoutRunnable = new NoUserTimeoutTask(this);

        // Renderers are initialised before any remote sink can be attached or endCall can release
        // them.
        initRenderers();

        // deviceId must be set before the ICE server request and before any candidate is sent,
        // since both read it.
        SignallingClient.deviceId = AdUtils.getDeviceId(this);
        if (ClientHolder.instance == null) {
            ClientHolder.instance = new ClientHolder();
        }
        // Retrofit is built once and cached in the static ClientHolder with the baseUrl at that
        // moment. A later baseUrl change does not reach the cached client.
        if (ClientHolder.instance.retrofit == null) {
            ClientHolder.instance.retrofit = new Retrofit.Builder()
                    .baseUrl(AdFlags.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        Retrofit retrofit = ClientHolder.instance.retrofit;
        StunServer stunServer = retrofit.create(StunServer.class);
        // The request is asynchronous and setup continues inside CallSetupCallback, so fields it
        // fills are still empty when onCreate returns.
        stunServer.getIceCandidates(SignallingClient.deviceId).enqueue(new CallSetupCallback(this));
    }

    @Override
    public void onDestroy() {
        // This covers the screen being destroyed without the end button or back press, so media
        // and signalling are still released.
        if (!isCallEnded)
            endCall();
        super.onDestroy();
    }

    public final void endCall() {
        // The flag is set before any work, so callbacks posted while teardown runs see the call as
        // ended.
        isCallEnded = true;
        try {
            if (peerConnection != null) {
                peerConnection.close();
            }
            // After this, a late remote candidate finds peerConnection null and goes to the else
            // branch of onIceCandidateReceived.
            peerConnection = null;
            SignallingClient.getInstance().close();
            // exitCall runs while the renderers are still alive, because it changes the visibility
            // of localVideo. The media objects are released only afterwards.
            exitCall();
            // The call is over, so the camera, the sources, the renderers and the EGL context are
            // released.
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                videoCapturer.dispose();
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
            }
            if (videoSource != null) {
                videoSource.dispose();
            }
            if (audioSource != null) {
                audioSource.dispose();
            }
            localVideo.release();
            remoteVideo.release();
            // The EGL context is released after both renderers that were initialised on it.
            eglBase.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the local preview again, which exitCall hides.
     */
    public void updateVideoViews() {
        localVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Both renderers share one EGL context. setZOrderMediaOverlay draws the local preview surface
     * above the remote one.
     */
    public final void initRenderers() {
        eglBase = EglBase.create();
        localVideo.init(eglBase.getEglBaseContext(), null);
        remoteVideo.init(eglBase.getEglBaseContext(), null);
        localVideo.setZOrderMediaOverlay(true);
    }

    /**
     * Sends a GET with method "leave" and the current room name. On success it logs the body and
     * clears roomName; on failure it only logs, and roomName keeps its value.
     */
    public void sendLeaveRequest() {
        AsyncHttpClient client;
        client = new AsyncHttpClient();
        RequestParams pack = new RequestParams();
        pack.put("method", "leave");
        pack.put("channel", SignallingClient.roomName);

        client.get(AdFlags.baseUrl + "app_services.php", pack, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("onSuccess: ", " " + statusCode);
                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SignallingClient.roomName = "";
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("onFailure: ", " " + statusCode);
            }
        });
    }

    /**
     * The type string is lowercased to its canonical form before lookup, for example "ANSWER"
     * becomes "answer" and then Type.ANSWER. peerConnection must exist when this runs.
     */
    public void handleRemoteSdp(JSONObject payload) {
        try {
            peerConnection.setRemoteDescription(new SdpObserverAdapter("localSetRemote"),
                    new SessionDescription(SessionDescription.Type.fromCanonicalForm(payload.getString("type").toLowerCase()),
                            payload.getString("sdp")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the same "id", "label" and "candidate" keys that onIceCandidate sends. Each added
     * candidate switches the UI to the connected layout, which can happen before any remote video
     * arrives.
     */
    public void onIceCandidateReceived(JSONObject data) {
        Log.e(TAG, "onIceCandidateReceived: Candidate Received" + data.toString());
        try {
            AdUtils.log(TAG, "onIceCandiateReceived : " + data.toString());
            AdUtils.log(TAG, "ID  : " + data.getString("id"));
            AdUtils.log(TAG, "label  : " + data.getString("label"));
            AdUtils.log(TAG, "candidate  : " + data.getString("candidate"));

            if (peerConnection != null) {
                // label is read with getInt, matching the integer m-line index the sender puts.
                peerConnection.addIceCandidate(new IceCandidate(data.getString("id"), data.getInt("label"), data.getString("candidate")));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectingLayout.setVisibility(View.GONE);
                        iconPaddingLayout.setVisibility(View.VISIBLE);
                        connectedLayout.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // With no peer connection, a candidate cannot be used, so the call is ended unless
                // that already happened.
                Log.e(TAG, "onIceCandidateReceived: else");
                if (!isCallEnded)
                    endCall();
            }

        } catch (JSONException e) {
            Log.e("SignallingClient", "Failed : " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onOfferReceived(JSONObject payload) {
        Log.e(TAG, "onOfferReceived: ");

        // Each offer restarts the no-user countdown. For example, an offer at 0 s makes
        // NoUserTimeoutTask run at 8 s unless onAddStream removes it first. A second offer at 5 s
        // moves that to 13 s.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler.postDelayed(timeoutRunnable, 8000);
        }

        try {
            // optString yields an empty string when "sdp" is missing, and SetRemoteSdpTask
            // receives it as it is.
            final String remoteSdp = payload.optString("sdp");
            runOnUiThread(new SetRemoteSdpTask(this, remoteSdp));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SignallingClient", e.getMessage());
        }
    }

    @Override
    public void tryToStart() {
        try {
            // The offer is started on the UI thread through StartOfferTask, and the same holds for
            // remote SDP in onOfferReceived.
            runOnUiThread(new StartOfferTask(this));
        } catch (Exception e) {
            Log.e(TAG, "onTryToStart: " + e.getMessage());
        }
    }
}
