/*
 * Socket listener that reads the first argument as a String, casts the callbacks to the call
 * activity and logs "No user found". It changes no call state.
 */
package app.call.state;

import io.socket.emitter.Emitter;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import app.ads.AdUtils;

public final class NoUserFoundListener implements Emitter.Listener {
        public NoUserFoundListener(SignallingClient.CallEvents callEvents) {
        this.callEvents = callEvents;
        }

        public final SignallingClient.CallEvents callEvents;

        @Override
        public final void call(Object... args) {
        final SignallingClient.CallEvents events = this.callEvents;

        // An event without arguments fails here with an index exception.
        final String str = (String) args[0];
        {
        CallWebrtcVideoActivity callWebrtcVideoActivity = (CallWebrtcVideoActivity) events;

        AdUtils.log("CallWebrtcVideo", "No user found");


        }
        }
        }
