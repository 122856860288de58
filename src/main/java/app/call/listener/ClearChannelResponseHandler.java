/*
 * Clears AppSettings.channelName once the request it is attached to succeeds, whatever the body
 * holds. On failure it only logs the status code, and the stored channel name stays. The activity
 * passed in is not kept.
 */
package app.call.listener;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;

import cz.msebera.android.httpclient.Header;

import app.config.AppSettings;

public class ClearChannelResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e("onFailure", "Failurecode" + statusCode);
    }

    public ClearChannelResponseHandler(CallAgoraActivity callAgoraActivity) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        AppSettings.channelName = "";
    }
}
