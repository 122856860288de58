/*
 * Stand-in for Google WebRTC for Android (org.webrtc.DefaultVideoEncoderFactory). A plain object.
 */
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile) {
    }
}
