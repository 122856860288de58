/*
 * Click listener for a back control that calls the room activity's onBackPressed, so a tap acts
 * like the system back action.
 */
package app.call.listener;

import android.view.View;

import com.pellaro.calls.livevideocall.activity.SelectRoomActivity;

public class SelectRoomBackListener implements View.OnClickListener {

    private final SelectRoomActivity activity;

    public SelectRoomBackListener(SelectRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
