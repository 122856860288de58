/*
 * Stand-in for Google WebRTC for Android (org.webrtc.VideoDecoderFactory). A marker type.
 */
package org.webrtc;

/**
 * Empty here; the real interface declares createDecoder and getSupportedCodecs.
 */
public interface VideoDecoderFactory {
}
