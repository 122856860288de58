/*
 * Handles the peer's "bye" signalling event. It logs the arguments, treats the callbacks object as
 * the call activity, and posts a task to the UI thread. That task ends the call unless the
 * activity's isCallEnded flag is already set.
 */
package app.call.state;

import io.socket.emitter.Emitter;

import android.util.Log;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import app.ads.AdUtils;

import java.util.Arrays;

public final class ByeListener implements Emitter.Listener {
    public ByeListener(SignallingClient.CallEvents callEvents) {
        this.callEvents = callEvents;
    }

    public final SignallingClient.CallEvents callEvents;

    @Override
    public final void call(Object... args) {
        final SignallingClient.CallEvents events = this.callEvents;
        Log.e("SignallingClient", "bye call() called with: args = [" + Arrays.toString(args) + "]");

        // The first argument is read as a String. An event with no arguments fails here with an
        // index exception, and a non-string first argument fails with a cast exception.
        final String str = (String) args[0];
        {
        // The callbacks object given to the constructor must be the call activity, or this cast
        // throws.
        final CallWebrtcVideoActivity callWebrtcVideoActivity = (CallWebrtcVideoActivity) events;

        AdUtils.log("CallWebrtcVideo", "Remote Peer hungup");
        // endCall touches views, so it runs on the UI thread; the guard there keeps it from running twice.
        callWebrtcVideoActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!callWebrtcVideoActivity.isCallEnded) {
                    callWebrtcVideoActivity.endCall();
                }
            }
        });
        }
        }
        }
