/*
 * Shows the stored message as a long toast, using the activity's application context rather than
 * the activity itself.
 */
package app.call.listener;

import android.widget.Toast;

import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;

public class ShowToastTask implements Runnable {
    public final CallAgoraActivity activity;
    public final String message;

    @Override
    public void run() {
        Toast.makeText(this.activity.getApplicationContext(), this.message, Toast.LENGTH_LONG).show();
    }

    public ShowToastTask(CallAgoraActivity callAgoraActivity, String message) {
        this.activity = callAgoraActivity;
        this.message = message;
    }
}
