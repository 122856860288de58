/*
 * Stand-in for Google WebRTC for Android (org.webrtc.VideoSink). Anything a video track can be
 * drawn on.
 */
package org.webrtc;

/**
 * Empty here; the real interface declares onFrame(VideoFrame).
 */
public interface VideoSink {
}
