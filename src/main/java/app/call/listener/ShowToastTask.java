package app.call.listener;

import android.widget.Toast;

import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;

public class ShowToastTask implements Runnable {
    public final CallAgoraActivity activity;
    public final String message;

    @Override
    public void run() {
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.activity.getApplicationContext(), this.message, 1).show();
    }

    public ShowToastTask(CallAgoraActivity callAgoraActivity, String str) {
        this.activity = callAgoraActivity;
        this.message = str;
    }
}
