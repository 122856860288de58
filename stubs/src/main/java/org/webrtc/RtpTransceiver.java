/*
 * Stand-in for Google WebRTC for Android (org.webrtc.RtpTransceiver). Type only; the Plan B
 * exchange here never creates transceivers.
 */
package org.webrtc;

public class RtpTransceiver {

    private boolean stopped;

    RtpTransceiver() {
    }

    /**
     * Always false in this stub; the real call asks the native transceiver.
     */
    public boolean isStopped() {
        return stopped;
    }
}
