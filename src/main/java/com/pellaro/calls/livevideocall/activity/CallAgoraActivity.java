/*
 * Runs one random video call over Agora RTC and moves the user on when it ends. onCreate shows a
 * loading state, starts a dot ticker and asks the server for a channel through
 * AgoraJoinResponseHandler. startCall builds a fresh RtcEngine, attaches the local preview and
 * joins with the token and channel held in AppSettings. The eventHandler callbacks switch the UI
 * to the connected state on the first remote frame and end the call when a remote user goes
 * offline. endCall, reached from buttons, back, reports and offline events, tears down views and
 * the engine, may tell the server to leave, and opens the next screen through AdUtils.
 */
package com.pellaro.calls.livevideocall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pellaro.livevideocall.R;

import cz.msebera.android.httpclient.Header;

import app.call.listener.CallAgoraDotsTicker;
import app.call.listener.ShowToastTask;
import app.call.listener.ClearChannelResponseHandler;
import app.call.listener.BlockClickListener;
import app.call.listener.DismissClickListener;
import app.call.listener.AgoraJoinResponseHandler;
import app.ads.AdUtils;
import app.config.AppSettings;
import lib.internal.app.ads.state.AdFlags;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick switches on the clicked view's id, so a view routed here does something only if its id
 * is one of the handled cases.
 */
public class CallAgoraActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout callConnectingLayout;
    public LottieAnimationView callStartAnim;
    public ImageView defaultPreview;
    public TextView messageText, dotText;
    public RelativeLayout remoteVideoContainer;
    public FrameLayout localVideoContainer;
    public ImageView muteButton;
    /**
     * Becomes true only when the first remote frame is decoded. endCall only tells the server to
     * leave while this is still false.
     */
    public boolean remoteVideoDecoded = false;

    /**
     * Renderers created in startCall and on the first remote frame; endCall removes them from
     * their containers and sets both to null.
     */
    public SurfaceView localSurfaceView;
    public SurfaceView remoteSurfaceView;

    /**
     * Null until startCall creates it; endCall sets it back to null, which is what onDestroy
     * checks.
     */
    public RtcEngine rtcEngine;
    /**
     * Mirrors whether local audio is muted; it flips only after muteLocalAudioStream returns
     * without throwing.
     */
    public boolean muted;
    public RelativeLayout iconPaddingLayout;
    public RelativeLayout callConnectedLayout;

    /**
     * Holds the label text of the last tapped report option, which is sent unchanged as the
     * server's reason.
     */
    public String reportReason;
    public LinearLayout reportDialog;
    public TextView inappropriateText, pornographicText, languageText, otherText;

    /**
     * Audio first, then camera; onRequestPermissionsResult reads grant results 0 and 1 without
     * checking which permission each one belongs to.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    };

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the call screen out of screenshots, screen recordings and non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_call_agora);

        RelativeLayout mainLayout = findViewById(R.id.rl_main);
        callConnectingLayout = findViewById(R.id.rl_call_connecting);
        callConnectedLayout = findViewById(R.id.rl_call_connected);
        callStartAnim = findViewById(R.id.call_start_anim);
        defaultPreview = findViewById(R.id.iv_default_preview);
        messageText = findViewById(R.id.tv_msg);
        dotText = findViewById(R.id.tv_dot);
        iconPaddingLayout = findViewById(R.id.rl_icon_padding);
        remoteVideoContainer = findViewById(R.id.remoteVideo);
        localVideoContainer = findViewById(R.id.localVideo);
        muteButton = findViewById(R.id.iv_mute);
        ImageView callEndButton = findViewById(R.id.iv_call_end);
        ImageView switchCameraButton = findViewById(R.id.iv_switch_camera);
        ImageView block = findViewById(R.id.iv_block);
        ImageView report = findViewById(R.id.iv_report);

        reportDialog = findViewById(R.id.ly_report_dialog);
        inappropriateText = findViewById(R.id.tv_inappropriate);
        pornographicText = findViewById(R.id.tv_pornographic);
        languageText = findViewById(R.id.tv_language);
        otherText = findViewById(R.id.tv_other);

        // init other flags etc
        AdFlags.reset();

        // Any exception while loading the asset animation falls back to a static image and shows
        // the default preview instead of the animation.
        try {
            callStartAnim.setAnimation("loading.json");
            defaultPreview.setVisibility(View.GONE);
            callStartAnim.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            callStartAnim.setImageResource(R.drawable.ic_image);
            defaultPreview.setVisibility(View.VISIBLE);
            callStartAnim.setVisibility(View.GONE);
        }

        // The Handler is created on the main thread in onCreate, so the ticker runs on the UI
        // thread, first after 1000 ms.
        Handler handler = new Handler();
        Runnable runnable = new CallAgoraDotsTicker(this, handler);
        handler.postDelayed(runnable, 1000);

        AsyncHttpClient client = new AsyncHttpClient();

        // Device id, package name and the fixed app version go out as query parameters of the
        // getChannel GET.
        RequestParams params = new RequestParams();
        params.put("unique_id", AdUtils.getDeviceId(this));
        params.put("bundle_id", getPackageName());
        params.put("app_version", "2.9");

        messageText.setText("Getting channel");
        client.get(AdFlags.baseUrl + "?method=getChannel", params, new AgoraJoinResponseHandler(this));

    }

    /**
     * POSTs a report for the current AppSettings channel. On a JSON reply carrying "Message", it
     * stores and toasts that message and then ends the call. A failed request is only logged, and
     * the call keeps running.
     */
    public void reportUser(String reportReason) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("method", "report");
        params.put("unique_id", AdUtils.getDeviceId(this));
        params.put("channel", AppSettings.channelName);
        params.put("reason", reportReason);

        messageText.setText("Getting channel");
        client.post(AdFlags.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Starts empty so that, if decoding fails, new JSONObject("") throws
                // JSONException, which is caught, and the call is not ended.
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    AppSettings.message = json.getString("Message");
                    Toast.makeText(CallAgoraActivity.this, "" + AppSettings.message, Toast.LENGTH_LONG).show();
                    // Reached only after "Message" parses; a reply without that key throws first,
                    // so the call stays up.
                    endCall();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("onFailure", "postgetdata" + "Failure" + "code" + statusCode);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 22 are handled; any other code gets only the superclass
        // handling.
        if (requestCode == 22) {
            // An interrupted request delivers empty arrays, so fewer than two results counts as a
            // denial and leads to finish.
            if (grantResults.length >= 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startCall();
            } else {
                // The toast names both permissions; finish then closes the screen without going
                // through endCall.
                runOnUiThread(new ShowToastTask(this, "Need permissions " + Manifest.permission.RECORD_AUDIO +
                        "/" + Manifest.permission.CAMERA));
                finish();
            }
        }
    }

    @Override
    public void setTurnScreenOn(boolean turnScreenOn) {
        super.setTurnScreenOn(turnScreenOn);
    }

    /**
     * Needs a network both before and after tearing down any old engine. It keeps at most one
     * engine by destroying the previous one, then does enable video, encoder config, local preview
     * and join, in that order, so the preview is in place before joining.
     */
    public final void startCall() {
        if(AdUtils.isNetworkAvailable(this)) {
            if (rtcEngine != null) {
                RtcEngine.destroy();
                rtcEngine = null;
            }
            if(AdUtils.isNetworkAvailable(this)) {
                try {
                    // An engine that fails to build is rethrown as a RuntimeException carrying the
                    // stack trace, which crashes the activity rather than leaving rtcEngine null.
                    rtcEngine = RtcEngine.create(this, AppSettings.appId, eventHandler);
                } catch (Exception e) {
                    throw new RuntimeException("NEED TO check rtc sdk init fatal error\n"
                            + Log.getStackTraceString(e));
                }
            }else {
                Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
                // Without a new engine the call can't start.
                return;
            }

            rtcEngine.enableVideo();

            // Encodes 640x360 at 15 fps; the fixed-portrait mode keeps the output portrait
            // whatever the device rotation.
            rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));

            localSurfaceView = RtcEngine.CreateRendererView(getBaseContext());
            // Media-overlay Z order keeps the local SurfaceView drawn above the remote
            // SurfaceView.
            localSurfaceView.setZOrderMediaOverlay(true);
            localVideoContainer.addView(localSurfaceView);
            // Uid 0 marks the local user's canvas; hidden render mode crops to fill the view while
            // keeping the aspect ratio.
            rtcEngine.setupLocalVideo(new VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN,
                    0));
            // The device id is the string user account; success arrives in
            // eventHandler.onJoinChannelSuccess.
            rtcEngine.joinChannelWithUserAccount(AppSettings.token, AppSettings.channelName,
                    AdUtils.getDeviceId(this));


        } else {
            Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; endCall leaves navigation to AdUtils.openActivityWithAd.
        endCall();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mute:
                try {
                    // If the engine isn't created yet, the exception is caught before the muted
                    // flag flips, so the flag and the icon stay in step with the stream.
                    rtcEngine.muteLocalAudioStream(!muted);
                    muted = !muted;
                    int res = muted ? R.drawable.ic_mute_of : R.drawable.ic_mute;
                    muteButton.setImageResource(res);
                } catch (Exception e) {
                }
                break;
            case R.id.iv_call_end:
                endCall();
                break;
            case R.id.iv_switch_camera:
                // Switching before the engine exists is silently ignored.
                if (rtcEngine != null) {
                    rtcEngine.switchCamera();
                }
                break;
            case R.id.iv_block:
                // Confirming goes to BlockClickListener and cancelling to DismissClickListener;
                // both receive the dialog so they can dismiss it.
                Dialog blockUserDialog = new Dialog(CallAgoraActivity.this);
                blockUserDialog.setContentView(R.layout.permanent_block_user_dialog);
                blockUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                blockUserDialog.show();
                TextView yesBlock = (TextView) blockUserDialog.findViewById(R.id.TV_Yes);
                TextView noBlock = (TextView) blockUserDialog.findViewById(R.id.TV_No);
                yesBlock.setOnClickListener(new BlockClickListener(this, blockUserDialog));
                noBlock.setOnClickListener(new DismissClickListener(this, blockUserDialog));
                break;
            case R.id.iv_report:
                // The report button toggles the reason panel; tapping the main layout only ever
                // closes it.
                if (reportDialog.getVisibility() == View.VISIBLE) {
                    reportDialog.setVisibility(View.GONE);
                } else {
                    reportDialog.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_main:
                if (reportDialog.getVisibility() == View.VISIBLE) {
                    reportDialog.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_inappropriate:
                // Each reason sends the label's displayed text, so changing a label's text changes
                // what the server receives.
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

    /**
     * Removes renderers, then leaves and destroys the engine, may notify the server, resets the
     * layout and navigates. A second call finds the views and engine already null and skips that
     * teardown, but it still sends another leave request while no remote frame was decoded.
     */
    public void endCall() {
        if (localSurfaceView != null) {
            localVideoContainer.removeView(localSurfaceView);
        }
        localSurfaceView = null;
        if (remoteSurfaceView != null) {
            remoteVideoContainer.removeView(remoteSurfaceView);
        }
        remoteSurfaceView = null;
        if (rtcEngine != null) {
            // Leaving comes before destroy so the engine is still alive to leave the channel.
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
        if(!remoteVideoDecoded) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("channel", AppSettings.channelName);
            // Sends only the channel name; ClearChannelResponseHandler gets the reply.
            client.get(AdFlags.baseUrl + "?method=leave", params, new ClearChannelResponseHandler(this));
        }
        // Set on every endCall, whether or not the call ever connected.
        AdFlags.callEnded = true;
        // Puts the UI back in the connecting state and hides the local preview.
        callConnectingLayout.setVisibility(View.VISIBLE);
        iconPaddingLayout.setVisibility(View.GONE);
        callConnectedLayout.setVisibility(View.GONE);
        localVideoContainer.setVisibility(View.GONE);
        // The default result is an empty intent with ON_BACK. It becomes a RateActivity intent
        // with FINISH_SCREEN only when showRateScreen is at least 1 and nextCycleIndex returns 0.
        // With showRateScreen 0, nextCycleIndex is never called.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ON_BACK", true);
        if(AdUtils.adConfig != null && AdUtils.adConfig.showRateScreen >= 1) {
            int nc = nextCycleIndex();
            if(nc == 0) {
                returnIntent = new Intent(this, RateActivity.class);
                returnIntent.putExtra("FINISH_SCREEN", true);
            }
        }
        // Both the default intent and the rate intent go through the ad helper.
        AdUtils.openActivityWithAd(this, returnIntent);
    }

    /**
     * Created with the activity, so it exists before startCall passes it to RtcEngine.create.
     * Every UI change in it is wrapped in runOnUiThread.
     */
    public final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            // Errors are passed to the superclass only; they neither end the call nor change the
            // UI.
            super.onError(err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageText.setText("Connecting channel");
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remoteVideoDecoded = true;
                    boolean hasRenderer = false;
                    // Each renderer is tagged with its uid. If a frame for uid 7 is reported
                    // twice, the second pass finds the Integer tag 7 and adds no renderer.
                    for (int i = 0; i < remoteVideoContainer.getChildCount(); i++) {
                        View v = remoteVideoContainer.getChildAt(i);
                        if (v.getTag() instanceof Integer && ((int) v.getTag()) == uid) {
                            hasRenderer = true;
                        }
                    }

                    // only add a renderer if this user has none yet
                    if (!hasRenderer) {
                        // remoteSurfaceView always points at the most recently added renderer.
                        remoteSurfaceView = RtcEngine.CreateRendererView(getBaseContext());
                        remoteVideoContainer.addView(remoteSurfaceView);
                        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN,
                                uid));
                        remoteSurfaceView.setTag(uid);
                    }
                    // Switches from the connecting overlay to the connected controls and shows the
                    // local preview.
                    callConnectingLayout.setVisibility(View.GONE);
                    iconPaddingLayout.setVisibility(View.VISIBLE);
                    callConnectedLayout.setVisibility(View.VISIBLE);
                    localVideoContainer.setVisibility(View.VISIBLE);
                    remoteVideoDecoded = true;
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any remote user leaving, for any reason, ends the call; the view is cleared
                    // here, so endCall finds remoteSurfaceView already null.
                    if (remoteSurfaceView != null) {
                        remoteVideoContainer.removeView(remoteSurfaceView);
                    }
                    remoteSurfaceView = null;
                    endCall();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // endCall nulls rtcEngine, so this leaves and destroys an engine that no endCall released,
        // connected or not.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            // rtcEngine is not set to null here.
            RtcEngine.destroy();
        }
    }
}
