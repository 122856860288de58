/*
 * Stand-in for the Agora RTC SDK 3.x class io.agora.rtc.RtcEngine. No media leaves the process:
 * engines created in one process that join the same channel name see each other. Joining reports
 * onJoinChannelSuccess to the engine's own handler; each member of the channel then gets
 * onUserJoined (and, when both engines have video enabled, onFirstRemoteVideoDecoded) for the
 * other, and leaving reports onUserOffline to those still in the channel. Callbacks are posted to
 * the main thread, never delivered from inside the call that causes them.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

    /** onUserOffline reason: the user left the channel. */
    private static final int USER_OFFLINE_QUIT = 0;
    /** Return code of a call on an engine that destroy() has released. */
    private static final int ERR_NOT_INITIALIZED = -7;
    /** Return code of a join while the engine is already in a channel. */
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    /** Engines not yet released, in creation order. */
    private static final List<RtcEngine> engines = new ArrayList<>();
    /** Channel name to the engines now in that channel. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int lastUid = 0;

    private final IRtcEngineEventHandler handler;
    private boolean videoEnabled;
    private VideoEncoderConfiguration encoderConfiguration;
    private boolean released;
    private String channelName;
    private int uid;
    private long joinTime;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        RtcEngine engine = new RtcEngine(handler);
        engines.add(engine);
        return engine;
    }

    /**
     * Releases the engines that are not in a channel. The real SDK keeps one engine per process;
     * here two call screens in one process may each hold one, and each leaves its channel before
     * calling destroy(), so an engine still in a channel belongs to another screen and stays.
     */
    public static synchronized void destroy() {
        for (int i = engines.size() - 1; i >= 0; i--) {
            RtcEngine engine = engines.get(i);
            if (engine.channelName == null) {
                engine.released = true;
                engines.remove(i);
            }
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    /**
     * Nothing is drawn here; the SDK renders the local camera preview into the canvas view.
     */
    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    /**
     * No remote video is drawn into the view here, unlike the SDK.
     */
    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    /**
     * The token is not checked here, unlike the SDK, which rejects a join with an invalid token.
     */
    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        synchronized (RtcEngine.class) {
            if (released) {
                return ERR_NOT_INITIALIZED;
            }
            if (this.channelName != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            this.channelName = channelName;
            uid = ++lastUid;
            joinTime = SystemClock.elapsedRealtime();
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            final String channel = channelName;
            final int myUid = uid;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(channel, myUid, 0);
                }
            });
            for (RtcEngine other : members) {
                other.seeUser(this);
                seeUser(other);
            }
            members.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channelName == null) {
                return 0;
            }
            List<RtcEngine> members = channels.get(channelName);
            members.remove(this);
            if (members.isEmpty()) {
                channels.remove(channelName);
            }
            final int leftUid = uid;
            for (final RtcEngine other : members) {
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        other.handler.onUserOffline(leftUid, USER_OFFLINE_QUIT);
                    }
                });
            }
            channelName = null;
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /**
     * Only returns 0 here; the SDK swaps between the front and rear cameras.
     */
    public int switchCamera() {
        return 0;
    }

    /** Tells this engine's handler that the remote engine is in its channel. */
    private void seeUser(RtcEngine remote) {
        final int remoteUid = remote.uid;
        final int elapsed = (int) (SystemClock.elapsedRealtime() - joinTime);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserJoined(remoteUid, elapsed);
            }
        });
        if (videoEnabled && remote.videoEnabled) {
            VideoEncoderConfiguration.VideoDimensions size = remote.encoderConfiguration != null
                    ? remote.encoderConfiguration.dimensions : VideoEncoderConfiguration.VD_640x360;
            final int width = size.width;
            final int height = size.height;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onFirstRemoteVideoDecoded(remoteUid, width, height, elapsed);
                }
            });
        }
    }

    /** Posts a callback to the main thread; it is dropped if the engine is released by then. */
    private void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released && handler != null) {
                    callback.run();
                }
            }
        });
    }
}
