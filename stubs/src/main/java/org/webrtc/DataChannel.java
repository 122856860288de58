/*
 * Stand-in for Google WebRTC for Android (org.webrtc.DataChannel). Type only; no data channels are
 * opened.
 */
package org.webrtc;

public class DataChannel {

    DataChannel() {
    }
}
