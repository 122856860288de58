/*
 * Dismisses the dialog and then finishes an activity when clicked.
 */
package app.call.listener;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.pellaro.calls.livevideocall.activity.BaseActivity;

public class DismissAndFinishListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Activity activity;

    /**
     * Only the dialog and the third argument are stored; the activity that gets finished is the
     * third argument, not baseActivity.
     */
    public DismissAndFinishListener(BaseActivity baseActivity, Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
