/*
 * Applies a received SDP offer and answers it. A non-initiator that has not started first tries
 * the activity's normal start. If no peer connection exists after that, the channel-ready and
 * started flags are forced on and a connection is created directly. The offer is then set as the
 * remote description, and an answer is requested, which LocalSdpObserver applies locally and
 * emits.
 */
package app.call.listener;

import android.util.Log;

import app.call.state.SdpObserverAdapter;
import app.call.state.SignallingClient;
import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import org.webrtc.MediaConstraints;
import org.webrtc.SessionDescription;

/**
 * Applies a received offer SDP as remote description and creates an answer.
 */
public final class SetRemoteSdpTask implements Runnable {

    public final CallWebrtcVideoActivity activity;
    public final String sdp;

    public SetRemoteSdpTask(CallWebrtcVideoActivity activity, String sdp) {
        this.activity = activity;
        this.sdp = sdp;
    }

    @Override
    public final void run() {
        CallWebrtcVideoActivity activity = this.activity;
        String sdp = this.sdp;
        if (!SignallingClient.getInstance().isInitiator && !SignallingClient.getInstance().isStarted) {
            activity.tryToStart();
        }
        if (activity.peerConnection == null) {
            SignallingClient.getInstance().isChannelReady = true;
            SignallingClient.getInstance().isStarted = true;
            activity.createPeerConnection();
        }
        StringBuilder builder = new StringBuilder("TYPE : -> ");
        SessionDescription.Type type = SessionDescription.Type.OFFER;
        Log.e("SignallingClient",
                builder.append(type).append("  = SDP -> ").append(sdp).append(" Local Peer => ")
                        .append(activity.peerConnection).toString());
        // An answer needs the remote offer in place, so setRemoteDescription is issued before
        // createAnswer; the answer uses empty constraints.
        activity.peerConnection.setRemoteDescription(new SdpObserverAdapter("localSetRemote"), new SessionDescription(type, sdp));
        activity.peerConnection.createAnswer(new LocalSdpObserver(activity, "localCreateAns"), new MediaConstraints());
    }
}
