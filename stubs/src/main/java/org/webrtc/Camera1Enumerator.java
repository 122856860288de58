/*
 * Stand-in for Google WebRTC for Android (org.webrtc.Camera1Enumerator). Lists the cameras that
 * android.hardware.Camera reports.
 */
package org.webrtc;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class Camera1Enumerator implements CameraEnumerator {

    /**
     * captureToTexture is ignored; capturers made here produce no frames either way.
     */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            names[i] = "Camera " + i + ", Facing "
                    + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith("Facing front");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The events handler is dropped, so it never hears of camera events.
        return new CameraCapturer(this, deviceName);
    }
}
