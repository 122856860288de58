package app.call.state;

import io.socket.emitter.Emitter;

import android.util.Log;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import app.ads.AdUtils;

import java.util.Arrays;

/**
 * Handles "joined" (this device entered a room the peer created): marks the channel ready, tells
 * the peer that local media is ready and restarts the call timeout.
 */
public final class RoomJoinedListener implements Emitter.Listener {
    public RoomJoinedListener(SignallingClient signallingClient, SignallingClient.CallEvents callEvents) {
        this.client = signallingClient;
        this.callEvents = callEvents;
    }

    public final SignallingClient client;
    public final SignallingClient.CallEvents callEvents;

    @Override
    public final void call(Object... args) {
        Log.e("SignallingClient", "joined call() called with: args = [" + Arrays.toString(args) + "]");
        // The channel is marked ready on this device as soon as it joins, before any UI work.
        client.isChannelReady = true;
        // callEvents must be a CallWebrtcVideoActivity, or this cast throws.
        final CallWebrtcVideoActivity callWebrtcVideoActivity = (CallWebrtcVideoActivity) callEvents;
        AdUtils.log("CallWebrtcVideo", "You joined the room");
        // Checked on the UI thread, after the setup that opened this socket has made local media
        // ready; the room creator offers only after this message.
        callWebrtcVideoActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If local setup has not finished, nothing is sent, and the peer gets no "got user
                // media" from this join.
                if (callWebrtcVideoActivity.isInitialized) {
                    SignallingClient.getInstance().emitMessage("got user media");
                }
            }
        });

        // This is the same restart as on a peer join: the timeout counts 8000 ms from the latest
        // join event.
        if (callWebrtcVideoActivity.timeoutHandler != null && callWebrtcVideoActivity.timeoutRunnable != null) {
            callWebrtcVideoActivity.timeoutHandler.removeCallbacks(callWebrtcVideoActivity.timeoutRunnable);
            callWebrtcVideoActivity.timeoutHandler.postDelayed(callWebrtcVideoActivity.timeoutRunnable, 8000);
        }
    }
}
