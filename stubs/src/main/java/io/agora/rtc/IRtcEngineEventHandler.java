/*
 * Stand-in for the Agora RTC SDK 3.x class io.agora.rtc.IRtcEngineEventHandler. The app subclasses
 * it and overrides the callbacks it needs; every callback here does nothing.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
