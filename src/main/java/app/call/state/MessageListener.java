package app.call.state;

import io.socket.emitter.Emitter;

import android.util.Log;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a relayed peer message: "got user media" starts the call, an offer or answer is applied,
 * and a candidate is added once the peer connection is started.
 */
public final class MessageListener implements Emitter.Listener {
    public MessageListener(SignallingClient signallingClient, SignallingClient.CallEvents callEvents) {
        this.client = signallingClient;
        this.callEvents = callEvents;
    }

    public final SignallingClient client;
    public final SignallingClient.CallEvents callEvents;

    @Override
    public final void call(Object... args) {
        Log.e("SignallingClient", "message call() called with: args = [" + Arrays.toString(args) + "]");
        // At least one argument is expected. A String other than "got user media" is ignored.
        if (args[0] instanceof String) {
            if ("got user media".equals(args[0])) {
                callEvents.tryToStart();
            }
            return;
        }
        try {
            // Any other argument type must be a JSONObject; this cast is not guarded.
            final JSONObject data = (JSONObject) args[0];
            // A missing "type" throws, and the message is logged and dropped.
            String type = data.getString("type");
            // An offer is handled whether or not the call has started; an answer is handled only
            // after it has started.
            if (type.equalsIgnoreCase("offer")) {
                callEvents.onOfferReceived(data);
            } else if (type.equalsIgnoreCase("answer") && client.isStarted) {
                callEvents.handleRemoteSdp(data);
            } else if (type.equalsIgnoreCase("candidate")) {
                // Queued on the UI thread behind a pending offer, so the peer connection exists by then.
                ((CallWebrtcVideoActivity) callEvents).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (client.isStarted) {
                            callEvents.onIceCandidateReceived(data);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
