/*
 * Closes the stored dialog when clicked. A null dialog makes the click do nothing, and the
 * activity argument is not kept.
 */
package app.call.listener;

import android.app.Dialog;
import android.view.View;

import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(CallAgoraActivity callAgoraActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
