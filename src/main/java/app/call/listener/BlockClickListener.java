/*
 * Sends a block request for the current channel, with this device's id and an empty reason, and
 * hands the reply to BlockResponseHandler. The status text changes and the dialog closes at once,
 * before the asynchronous reply arrives.
 */
package app.call.listener;

import android.app.Dialog;
import android.view.View;

import app.ads.AdUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;

import lib.internal.app.ads.state.AdFlags;
import app.config.AppSettings;

public class BlockClickListener implements View.OnClickListener {
    public final CallAgoraActivity activity;
    public final Dialog dialog;

    public BlockClickListener(CallAgoraActivity callAgoraActivity, Dialog dialog) {
        this.activity = callAgoraActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "block");
        requestParams.put("unique_id", AdUtils.getDeviceId(this.activity));
        requestParams.put("channel", AppSettings.channelName);
        requestParams.put("reason", "");
        this.activity.messageText.setText("Getting channel");
        // The method is sent both in the query string and as a form field; channelName is read
        // from AppSettings when the click happens.
        asyncHttpClient.post(AdFlags.baseUrl + "?method=block", requestParams, new BlockResponseHandler(this.activity));
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
