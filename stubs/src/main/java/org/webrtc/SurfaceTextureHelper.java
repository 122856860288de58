/*
 * Stand-in for Google WebRTC for Android (org.webrtc.SurfaceTextureHelper). A plain object; no
 * capture thread or texture is made.
 */
package org.webrtc;

public class SurfaceTextureHelper {

    private SurfaceTextureHelper() {
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
