/*
 * Stand-in for Google WebRTC for Android (org.webrtc.CapturerObserver). What a capturer hands its
 * frames to; no frames exist here.
 */
package org.webrtc;

public interface CapturerObserver {
}
