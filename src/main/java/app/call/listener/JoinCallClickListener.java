/*
 * Click listener that hands each tap to the start activity's requestCallPermissions, which decides
 * what happens next.
 */
package app.call.listener;

import android.view.View;

import com.pellaro.calls.livevideocall.activity.StartCallActivity;

public class JoinCallClickListener implements View.OnClickListener {

    private final StartCallActivity activity;

    public JoinCallClickListener(StartCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestCallPermissions();
    }
}
