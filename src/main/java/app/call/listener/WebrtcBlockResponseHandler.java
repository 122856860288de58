package app.call.listener;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppSettings;

/**
 * Handles the block request reply: shows the server's "Message" and ends the call.
 */
public class WebrtcBlockResponseHandler extends AsyncHttpResponseHandler {

    private final CallWebrtcVideoActivity activity;

    /**
     * Toast and endCall need the main thread. loopj delivers callbacks on the thread that created
     * the handler, so the handler must be created on the main thread.
     */
    public WebrtcBlockResponseHandler(CallWebrtcVideoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        // On failure the call is left running; only the status code is logged.
        Log.e("onFailure", "Failurecode"+statusCode);
    }

    /**
     * Any 2xx reply ends the call, whatever its body says.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String s = "";

        try {
            // If decoding fails, s stays empty and the JSON parse below throws, so nothing is
            // shown, but the call still ends.
            s = new String(responseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jObj = new JSONObject(s);
            // getString throws when "Message" is missing, which skips the toast; the call still
            // ends below.
            AppSettings.serverMessage=jObj.getString("Message");
            Toast.makeText(activity,AppSettings.serverMessage+"",Toast.LENGTH_LONG).show();
            activity.endCall();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.endCall();
        }
    }
}
