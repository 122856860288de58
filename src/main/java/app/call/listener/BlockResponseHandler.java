package app.call.listener;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;

import cz.msebera.android.httpclient.Header;

import app.config.AppSettings;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockResponseHandler extends AsyncHttpResponseHandler {
    public final CallAgoraActivity activity;

    public BlockResponseHandler(CallAgoraActivity callAgoraActivity) {
        this.activity = callAgoraActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String str;
        try {
            // An empty string after a decoding failure makes the JSONObject parse throw; the call
            // is ended all the same.
            str = new String(responseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = "";
        }
        try {
            AppSettings.message = new JSONObject(str).getString("Message");
            // The toast shows only if "Message" is present.
            Toast.makeText(this.activity, "" + AppSettings.message, Toast.LENGTH_LONG).show();
            this.activity.endCall();
        } catch (JSONException e2) {
            e2.printStackTrace();
            // The user blocked the other, so the call ends even without a message.
            this.activity.endCall();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e("onFailure", "postgetdataFailurecode" + statusCode);
    }
}
