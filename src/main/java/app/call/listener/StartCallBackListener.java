/*
 * Click listener for a back control that calls the start activity's onBackPressed, so a tap acts
 * like the system back action.
 */
package app.call.listener;

import android.view.View;

import com.pellaro.calls.livevideocall.activity.StartCallActivity;

public class StartCallBackListener implements View.OnClickListener {

    private final StartCallActivity activity;

    public StartCallBackListener(StartCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
