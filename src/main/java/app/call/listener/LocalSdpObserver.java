/*
 * Receives a locally created session description, such as the answer requested in
 * SetRemoteSdpTask. It applies the description as the peer connection's local description and
 * passes it to SignallingClient.emitSessionDescription.
 */
package app.call.listener;

import app.call.state.SdpObserverAdapter;
import app.call.state.SignallingClient;
import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import org.webrtc.SessionDescription;

public class LocalSdpObserver extends SdpObserverAdapter {
    public final CallWebrtcVideoActivity activity;

    public LocalSdpObserver(CallWebrtcVideoActivity callWebrtcVideoActivity, String tag) {
        super(tag);
        this.activity = callWebrtcVideoActivity;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        super.onCreateSuccess(sessionDescription);
        // The superclass callback runs first, and the description is set locally before it is
        // emitted.
        this.activity.peerConnection.setLocalDescription(new SdpObserverAdapter("localSetLocal"), sessionDescription);
        SignallingClient.getInstance().emitSessionDescription(sessionDescription);
    }
}
