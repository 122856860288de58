/*
 * Handles the event confirming that this client created the room. It marks the client as initiator
 * and, if the activity reports itself initialized, sends "got user media" through the singleton.
 * It then restarts the activity's 8000 ms timeout the same way a peer join does.
 */
package app.call.state;

import io.socket.emitter.Emitter;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import app.ads.AdUtils;

public final class RoomCreatedListener implements Emitter.Listener {
        public RoomCreatedListener(SignallingClient signallingClient, SignallingClient.CallEvents callEvents) {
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
        // isInitiator is set on the constructor's client, while the message goes through
        // getInstance(). The two are the same object only while that client is the current
        // singleton.
        client.isInitiator = true;
        CallWebrtcVideoActivity callWebrtcVideoActivity = (CallWebrtcVideoActivity) events;
        AdUtils.log("CallWebrtcVideo", "You created the room " + callWebrtcVideoActivity.isInitialized);
        if (callWebrtcVideoActivity.isInitialized) {
        // emitMessage needs the singleton's socket to be assigned. getInstance() also replaces a
        // null roomName with the default.
        SignallingClient.getInstance().emitMessage("got user media");
        }

        if( callWebrtcVideoActivity.timeoutHandler != null &&  callWebrtcVideoActivity.timeoutRunnable != null ) {
        // Clearing before posting keeps a single pending timeout, counted from this event.
        callWebrtcVideoActivity.timeoutHandler.removeCallbacks(callWebrtcVideoActivity.timeoutRunnable);

        callWebrtcVideoActivity.timeoutHandler.postDelayed(callWebrtcVideoActivity.timeoutRunnable, 8000);
        }
        }

        }
        }
