/*
 * Stand-in for Google WebRTC for Android (org.webrtc.VideoTrack). A plain track that keeps the
 * sinks it is drawn on; no frames are delivered.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {

    private final String id;
    private final List<VideoSink> sinks = new ArrayList<>();

    VideoTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Accepts null and duplicates here; the real track rejects null and ignores a repeated sink.
     */
    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }
}
