/*
 * Stand-in for Google WebRTC for Android (org.webrtc.CameraVideoCapturer). A capturer that can
 * switch between the device's cameras.
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
