/*
 * Lazily created singleton around a Socket.IO socket that sends call signalling. It sends a
 * "create or join" request, plain "message" strings, and session descriptions as JSON objects with
 * type and sdp. close() sends "bye" with the room name, disconnects and clears the singleton, so
 * the next getInstance() builds a fresh client. Room name, device id and signalling URL are static
 * and outlive any instance. The socket field must be assigned before any emit method runs.
 */
package app.call.state;

import android.util.Log;

import io.socket.client.Socket;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

public class SignallingClient {

    public static SignallingClient instance;
    public static String roomName = null;
    public static String deviceId;
    public static String signalingUrl = "";

    /**
     * All three flags start false on each new instance, so they reset once close() drops the
     * singleton.
     */
    public boolean isChannelReady = false;
    public boolean isInitiator = false;
    public boolean isStarted = false;

    /**
     * Emit methods require this to be non-null; close() only logs when it is null.
     */
    public Socket socket;

    public static SignallingClient getInstance() {
        if (instance == null) {
            instance = new SignallingClient();
        }

        // This runs on every call, not only the first, so a roomName set back to null is defaulted
        // again on the next access.
        if (roomName == null) {
            Log.e("SignallingSocket", "getInstance: null room name: " + roomName);
            roomName = "LiveVideoCall";
        }
        return instance;
    }

    /**
     * Built once per instance from the platform's default trust store.
     */
    public final TrustManager[] trustManagers = new TrustManager[]{
            defaultTrustManager()
    };

    /**
     * Initialising with a null KeyStore makes the factory use the system's default CA
     * certificates, and the first X509TrustManager found is returned. A setup failure or no match
     * throws IllegalStateException, which aborts construction.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public final void emitInitStatement(String message) {
        Log.e("SignallingClient", "emitInitStatement() called with: event = [" + "create or join" + "], message = [" + message + "]");
        socket.emit("create or join", message);
    }

    public void emitMessage(String message) {
        Log.e("SignallingClient", "emitMessage() called with: message = [" + message + "]");
        socket.emit("message", message);
    }

    public void emitSessionDescription(SessionDescription sessionDescription) {
        try {
            Log.e("SignallingClient", "emitMessage() called with: message = [" + sessionDescription + "]");
            JSONObject message = new JSONObject();
            // canonicalForm() gives the lowercase type name, for example "offer" or "answer".
            message.put("type", sessionDescription.type.canonicalForm());
            message.put("sdp", sessionDescription.description);
            Log.e("emitMessage", message.toString());
            // The JSONObject itself is emitted, so it travels as a JSON object rather than as a
            // string, unlike emitMessage.
            socket.emit("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (socket != null) {
            Log.e("SignallingSocket", "close: Room Name: " + roomName);
            // "bye" goes out with the room name before the socket is disconnected and closed.
            socket.emit("bye", roomName);
            socket.disconnect();
            socket.close();
        } else {
            Log.e("SignallingSocket", "close: Socket Null");
        }
        // The singleton is cleared even when no socket existed.
        instance = null;
    }

    /**
     * Call-screen callbacks that the socket listeners invoke; some listeners also cast it to the call activity.
     */
    public interface CallEvents {
        void tryToStart();
        void onOfferReceived(JSONObject payload);
        void handleRemoteSdp(JSONObject payload);
        void onIceCandidateReceived(JSONObject data);
    }


}
