package app.call.state;

import android.util.Log;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import app.ads.AdUtils;

import java.util.Arrays;

/**
 * Ends the call when the remote peer hangs up.
 */
public final class ByeListener implements f.a.c.a.a_2 {
    public ByeListener(SignallingClient.CallEvents callEvents) {
        this.callEvents = callEvents;
    }

    public final SignallingClient.CallEvents callEvents;

    @Override
    public final void a(Object[] args) {
        final SignallingClient.CallEvents events = this.callEvents;
        Log.e("SignallingClient", "bye call() called with: args = [" + Arrays.toString(args) + "]");

        // Requires at least one String argument; fewer throws, and the value is unused.
        final String str = (String) args[0];
        {
        // Cast fails unless the events object is the call activity.
        CallWebrtcVideoActivity callWebrtcVideoActivity = (CallWebrtcVideoActivity) events;

        AdUtils.log("CallWebrtcVideo", "Remote Peer hungup");
        // Guard keeps endCall from running twice if the call already ended.
        if (!((CallWebrtcVideoActivity) events).isCallEnded) {
        callWebrtcVideoActivity.endCall();

        }
        }
        }
        }
