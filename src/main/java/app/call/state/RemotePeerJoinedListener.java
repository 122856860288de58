/*
 * Reacts to a remote peer joining the room. It marks the client's signalling channel as ready.
 * Then, if the call activity has both a timeout handler and a runnable, it cancels the pending
 * timeout and schedules it again 8000 ms later.
 */
package app.call.state;

import io.socket.emitter.Emitter;

import android.util.Log;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import app.ads.AdUtils;

import java.util.Arrays;

public final class RemotePeerJoinedListener implements Emitter.Listener {
        public RemotePeerJoinedListener(SignallingClient signallingClient, SignallingClient.CallEvents callEvents) {
        this.client = signallingClient;
        this.callEvents = callEvents;
        }

        public final SignallingClient client;
        public final SignallingClient.CallEvents callEvents;

        @Override
        public final void call(Object... args) {
        final SignallingClient client = this.client;
        final SignallingClient.CallEvents events = this.callEvents;
        {
        Log.e("SignallingClient", "join call() called with: args = [" + Arrays.toString(args) + "]");
        // The flag is set on the client passed to the constructor, not looked up through
        // getInstance().
        client.isChannelReady = true;
        CallWebrtcVideoActivity callWebrtcVideoActivity = (CallWebrtcVideoActivity) events;
        AdUtils.log("CallWebrtcVideo", "Remote Peer Joined");

        if( callWebrtcVideoActivity.timeoutHandler != null &&  callWebrtcVideoActivity.timeoutRunnable != null ) {
        // Removing pending callbacks before posting keeps at most one copy of the timeout queued.
        // Without it, each join would add another timeout.
        callWebrtcVideoActivity.timeoutHandler.removeCallbacks(callWebrtcVideoActivity.timeoutRunnable);

        // Example: a join at t=0 moves the timeout to t=8 s, however much of an earlier delay was
        // left.
        callWebrtcVideoActivity.timeoutHandler.postDelayed(callWebrtcVideoActivity.timeoutRunnable, 8000);
        }
        }

        }
        }
