/*
 * Stand-in for Google WebRTC for Android (org.webrtc.CameraEnumerator). Lists the device's cameras
 * and makes capturers for them.
 */
package org.webrtc;

public interface CameraEnumerator {

    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
