package app.call.state;

import app.ads.AdUtils;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * SDP observer that only logs, tagged with its class and a caller label; subclasses act on the results.
 */
public class SdpObserverAdapter implements SdpObserver {
    public String tag;

    public SdpObserverAdapter(String tag) {
        // For an anonymous subclass, getCanonicalName returns null, so the tag starts with "null".
        this.tag = getClass().getCanonicalName() + " " + tag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        AdUtils.log(tag, "onCreateSuccess() called with: sessionDescription = [" + sessionDescription + "]");
    }

    @Override
    public void onSetSuccess() {
        AdUtils.log(tag, "onSetSuccess() called");
    }

    @Override
    public void onCreateFailure(String error) {
        AdUtils.log(tag, "onCreateFailure() called with: s = [" + error + "]");
    }

    @Override
    public void onSetFailure(String error) {
        AdUtils.log(tag, "onSetFailure() called with: s = [" + error + "]");
    }
}
