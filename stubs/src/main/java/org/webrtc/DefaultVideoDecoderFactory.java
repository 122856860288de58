/*
 * Stand-in for Google WebRTC for Android (org.webrtc.DefaultVideoDecoderFactory). A plain object.
 */
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
