/*
 * Stand-in for Google WebRTC for Android (org.webrtc.VideoEncoderFactory). A marker type.
 */
package org.webrtc;

/**
 * Empty here; the real interface declares createEncoder and getSupportedCodecs.
 */
public interface VideoEncoderFactory {
}
