/*
 * Stand-in for Google WebRTC for Android (org.webrtc.VideoSource). A plain object: no frames are
 * produced.
 */
package org.webrtc;

public class VideoSource {

    private final CapturerObserver capturerObserver = new CapturerObserver() {
    };

    VideoSource() {
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {
    }
}
