/*
 * Animates the WebRTC screen's dot text as a cycle of one to three dots, one step every 2 seconds.
 * It reposts itself on the given handler and keeps going until it is removed from that handler.
 */
package app.call.listener;

import android.os.Handler;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

public class WebrtcDotsTicker implements Runnable {
    public final CallWebrtcVideoActivity activity;
    public int dotCount;
    public final Handler handler;

    public WebrtcDotsTicker(CallWebrtcVideoActivity callWebrtcVideoActivity, Handler handler) {
        this.activity = callWebrtcVideoActivity;
        this.handler = handler;
        this.dotCount = 0;
    }

    @Override
    public void run() {
        // Count 0 shows one dot, count 1 shows two and count 2 shows three, then the count resets
        // to 0, so the cycle repeats every 6 seconds.
        int i = this.dotCount + 1;
        this.dotCount = i;
        if (i == 1) {
            this.activity.dotText.setText(".");
        } else if (i == 2) {
            this.activity.dotText.setText("..");
        } else if (i == 3) {
            this.activity.dotText.setText("...");
        }
        if (this.dotCount == 3) {
            this.dotCount = 0;
        }
        this.handler.postDelayed(this, 2000L);
    }
}
