/*
 * Stand-in for Google WebRTC for Android (org.webrtc.CameraCapturer). A plain capturer for one of
 * the enumerator's cameras; it produces no frames.
 */
package org.webrtc;

import android.content.Context;

class CameraCapturer implements CameraVideoCapturer {

    private final CameraEnumerator enumerator;
    private String deviceName;

    CameraCapturer(CameraEnumerator enumerator, String deviceName) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
    }

    /** Moves to the next camera the enumerator lists; with a single camera nothing changes. */
    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        // Unlike the library, the switch handler is never called back here.
        String[] names = enumerator.getDeviceNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(deviceName)) {
                deviceName = names[(i + 1) % names.length];
                return;
            }
        }
    }
}
