/*
 * On click, asks the app_services.php endpoint to block the current call with a GET request
 * carrying method "block", the device id, the room name and an empty reason, and hands the reply
 * to WebrtcBlockResponseHandler.
 */
package app.call.listener;

import android.app.Dialog;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import app.call.state.SignallingClient;
import app.config.ApiConstants;

public class BlockCallClickListener implements View.OnClickListener {

    private final CallWebrtcVideoActivity activity;
    private final Dialog dialog;

    public BlockCallClickListener(CallWebrtcVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("method", "block");
        params.put("unique_id", SignallingClient.deviceId);
        // Both values are read from SignallingClient's static fields at click time; roomName is
        // the one CallSetupCallback stored from the setup response.
        params.put("channel", SignallingClient.roomName);
        params.put("reason", "");
        client.get(ApiConstants.baseUrl + "app_services.php", params, new WebrtcBlockResponseHandler(activity));
        // The dialog is dismissed immediately; the result is handled later by
        // WebrtcBlockResponseHandler.
        if (dialog!=null){
            dialog.dismiss();
        }
    }
}
