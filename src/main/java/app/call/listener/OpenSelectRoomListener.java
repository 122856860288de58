/*
 * On click, builds an intent for SelectRoomActivity from the start screen and passes it to
 * AdUtils.openActivityWithAd, which decides how an ad and the launch are combined.
 */
package app.call.listener;

import android.content.Intent;
import android.view.View;

import com.pellaro.calls.livevideocall.activity.SelectRoomActivity;
import com.pellaro.calls.livevideocall.activity.StartCallActivity;

import app.ads.AdUtils;

public class OpenSelectRoomListener implements View.OnClickListener {

    private final StartCallActivity activity;

    public OpenSelectRoomListener(StartCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectRoomActivity.class);
        AdUtils.openActivityWithAd(activity, intent);
    }
}
