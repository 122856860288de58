/*
 * Starts the WebRTC session once nothing has started, a local video track exists and the channel
 * is ready. It creates the peer connection and marks the session started. An initiator then builds
 * offer constraints and requests an offer through OfferSdpObserver. Video views are refreshed
 * whenever this branch runs. If any condition fails, the three values are logged and nothing
 * changes.
 */
package app.call.listener;

import android.util.Log;

import app.call.state.SignallingClient;
import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import org.webrtc.MediaConstraints;

/**
 * Creates the peer connection once the channel is ready and, as initiator, sends an offer.
 */
public final class StartOfferTask implements Runnable {

    public final CallWebrtcVideoActivity activity;

    public StartOfferTask(CallWebrtcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CallWebrtcVideoActivity activity = this.activity;
        if (!SignallingClient.getInstance().isStarted && activity.videoTrack != null
                && SignallingClient.getInstance().isChannelReady) {
            activity.createPeerConnection();
            // Setting isStarted right after creation makes a repeat run skip this block and stops
            // SetRemoteSdpTask from calling tryToStart again.
            SignallingClient.getInstance().isStarted = true;
            if (SignallingClient.getInstance().isInitiator) {
                // The constraints are rebuilt for each offer and kept on the activity; they ask to
                // receive both audio and video.
                activity.sdpConstraints = new MediaConstraints();
                activity.sdpConstraints.mandatory
                        .add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                activity.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                activity.sdpConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
                activity.peerConnection.createOffer(new OfferSdpObserver(activity, "localCreateOffer"), activity.sdpConstraints);
            }
            activity.updateVideoViews();
        } else {
            Log.d("SignallingClient",
                    " isStarted ->" + SignallingClient.getInstance().isStarted
                    + " localVideoTrack -> " + activity.videoTrack
                    + " isChannelReady -> " + SignallingClient.getInstance().isChannelReady);
        }
    }
}
