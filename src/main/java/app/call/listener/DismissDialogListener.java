/*
 * Click listener that only dismisses the given dialog, doing nothing when it is null; the activity
 * passed to the constructor is not kept.
 */
package app.call.listener;

import android.app.Dialog;
import android.view.View;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

public class DismissDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    public DismissDialogListener(CallWebrtcVideoActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog!=null){
            dialog.dismiss();
        }
    }
}
