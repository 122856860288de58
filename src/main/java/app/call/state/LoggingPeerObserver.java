/*
 * Implements the WebRTC peer-connection observer. Signaling, receiving, gathering, data-channel,
 * renegotiation and add-track callbacks are logged through AdUtils under a per-instance tag. ICE
 * connection changes, candidates, candidate removal and stream add/remove are no-ops here.
 */
package app.call.state;

import app.ads.AdUtils;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

public class LoggingPeerObserver implements PeerConnection.Observer {
    /**
     * This initial value is always overwritten by the constructor.
     */
    public String tag = "Signaling";

    public LoggingPeerObserver(String tag) {
        // getClass() gives the runtime class, so a subclass logs under its own name. For example,
        // tag "local" gives "app.call.state.LoggingPeerObserver local". An anonymous subclass has
        // no canonical name, so its prefix becomes "null".
        this.tag = getClass().getCanonicalName();
        this.tag = this.tag + " " + tag;
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        AdUtils.log(tag, "onSignalingChange() called with: signalingState = [" + signalingState + "]");

    }

    /**
     * No-op: ICE connection state changes are neither logged nor acted on here.
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        AdUtils.log(tag, "onIceConnectionReceivingChange() called with: b = [" + receiving + "]");

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        AdUtils.log(tag, "onIceGatheringChange() called with: iceGatheringState = [" + iceGatheringState + "]");

    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        AdUtils.log(tag, "onDataChannel() called with: dataChannel = [" + dataChannel + "]");

    }

    @Override
    public void onRenegotiationNeeded() {
        AdUtils.log(tag, "onRenegotiationNeeded() called");

    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        // The mediaStreams array is concatenated directly, so the log shows the array's type and
        // hash rather than its elements.
        AdUtils.log(tag, "onAddTrack() called with: rtpReceiver = [" + rtpReceiver + "], mediaStreams = [" + mediaStreams + "]");

    }


}
