/*
 * Stand-in for Google WebRTC for Android (org.webrtc.AudioTrack). A plain track that carries no
 * audio.
 */
package org.webrtc;

public class AudioTrack {

    private final String id;

    AudioTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
