/*
 * Stand-in for Google WebRTC for Android (org.webrtc.VideoCapturer). The camera capturer interface.
 */
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                    CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    boolean isScreencast();

    void stopCapture() throws InterruptedException;

    void dispose();
}
