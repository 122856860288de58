/*
 * Handles the server reply to a join request on the Agora call screen. The body is decoded as
 * UTF-8 and parsed as JSON, and its success value goes into AppSettings, where other code can read
 * it. A reply other than "0" stores the app id, channel name and token in AppSettings, then starts
 * the call only if both required permissions are already granted. A "0" reply stores the message,
 * title and button fields and closes the screen. A missing field or an unparsable body also closes
 * the screen.
 */
package app.call.listener;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;

import cz.msebera.android.httpclient.Header;

import app.config.AppSettings;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AgoraJoinResponseHandler extends AsyncHttpResponseHandler {
    public final CallAgoraActivity activity;

    public AgoraJoinResponseHandler(CallAgoraActivity callAgoraActivity) {
        this.activity = callAgoraActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String str;
        try {
            // UTF-8 is always available in Java; the empty fallback would fail to parse and close
            // the screen through the outer catch.
            str = new String(responseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = "";
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            AppSettings.success = jSONObject.getString("success");
            if (!AppSettings.success.equals("0")) {
                try {
                    AppSettings.appId = jSONObject.getString("app_id");
                    // These reads keep no value, but a missing ID, is_requested or is_connected
                    // key still throws and leads to the catch below.
                    jSONObject.getString("ID");
                    AppSettings.channelName = jSONObject.getString("channel_name");
                    jSONObject.getString("is_requested");
                    jSONObject.getString("is_connected");
                    AppSettings.token = jSONObject.getString("token");
                    CallAgoraActivity callAgoraActivity = this.activity;
                    String[] permissions = CallAgoraActivity.REQUIRED_PERMISSIONS;
                    // the call starts only when both permissions are granted
                    boolean firstGranted;
                    if (ContextCompat.checkSelfPermission(callAgoraActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        // The whole array is requested with code 22, so the grant result goes to
                        // the activity's permission callback and startCall is not reached on this
                        // pass.
                        ActivityCompat.requestPermissions(callAgoraActivity, permissions, 22);
                        firstGranted = false;
                    } else {
                        firstGranted = true;
                    }
                    if (firstGranted) {
                        boolean secondGranted = false;
                        if (ContextCompat.checkSelfPermission(callAgoraActivity, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(callAgoraActivity, permissions, 22);
                        } else {
                            secondGranted = true;
                        }
                        if (secondGranted) {
                            this.activity.startCall();
                        }
                    }
                } catch (JSONException unused) {
                    // Success is reset to "0" so that AppSettings does not report a join whose
                    // fields were only partly stored.
                    AppSettings.success = "0";
                    this.activity.finish();
                }
            } else {
                try {
                    AppSettings.message = jSONObject.getString("Message");
                    AppSettings.title = jSONObject.getString("Title");
                    AppSettings.btnTitle = jSONObject.getString("BtnTitle");
                    AppSettings.btnUrl = jSONObject.getString("BtnUrl");
                    this.activity.finish();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    this.activity.finish();
                }
            }
        } catch (JSONException e2) {
            // A reply that is not JSON or has no success field closes the screen too.
            e2.printStackTrace();
            this.activity.finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failed request only logs the status code; the screen stays open and AppSettings is
        // left unchanged.
        Log.e("onFailure", "postgetdataFailurecode" + statusCode);
    }
}
