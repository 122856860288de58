/*
 * Stand-in for Google WebRTC for Android (org.webrtc.AudioSource). A plain object: no audio is
 * captured.
 */
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }

    public void dispose() {
    }
}
