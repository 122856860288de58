/*
 * When a local session description is created, applies it to the activity's peer connection and
 * sends it through the SignallingClient singleton; other callbacks fall through to
 * SdpObserverAdapter with the given tag.
 */
package app.call.listener;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import org.webrtc.SessionDescription;

import app.call.state.SdpObserverAdapter;
import app.call.state.SignallingClient;

public class OfferSdpObserver extends SdpObserverAdapter {

    private final CallWebrtcVideoActivity activity;

    public OfferSdpObserver(CallWebrtcVideoActivity activity, String tag) {
        super (tag);
        this.activity = activity;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        super.onCreateSuccess(sessionDescription);
        activity.peerConnection.setLocalDescription(new SdpObserverAdapter("localSetLocalDesc"), sessionDescription);
        // Sent without waiting for the result of setLocalDescription.
        SignallingClient.getInstance().emitSessionDescription(sessionDescription);
    }
}
