/*
 * Stand-in for Google WebRTC for Android (org.webrtc.RendererCommon). Holds the renderer callback
 * type.
 */
package org.webrtc;

public class RendererCommon {

    /**
     * Empty here; the real interface declares first-frame and resolution-change callbacks.
     */
    public interface RendererEvents {
    }
}
