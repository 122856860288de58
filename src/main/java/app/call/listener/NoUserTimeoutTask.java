/*
 * When run, shows "No user found" and ends the call, unless the activity already marks the call as
 * ended; in that case running it changes nothing.
 */
package app.call.listener;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import app.ads.AdUtils;

public class NoUserTimeoutTask implements Runnable {
    public final CallWebrtcVideoActivity activity;

    @Override
    public void run() {
        if (!this.activity.isCallEnded) {
            AdUtils.showToast(this.activity, "No user found");
            this.activity.endCall();
        }
    }

    public NoUserTimeoutTask(CallWebrtcVideoActivity callWebrtcVideoActivity) {
        this.activity = callWebrtcVideoActivity;
    }
}
