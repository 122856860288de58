/*
 * Stand-in for Google WebRTC for Android (org.webrtc.RtpReceiver). Type only.
 */
package org.webrtc;

/**
 * Has no members here, unlike the real receiver, which exposes its track.
 */
public class RtpReceiver {

    RtpReceiver() {
    }
}
