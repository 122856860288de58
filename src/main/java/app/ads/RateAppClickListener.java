/*
 * Click handler for the rate prompt: it records that the user chose to rate, opens this app's
 * store page and closes the dialog.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class RateAppClickListener implements View.OnClickListener {

    public final Activity activity;
    public final Dialog dialog;

    public RateAppClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // RATE_APP is set to 1 before the store opens, so the flag is saved even if leaving for
        // the store interrupts the activity.
        AdUtils.savePrefInt(activity, "RATE_APP", 1);
        AdUtils.openStore(activity, activity.getPackageName());
        dialog.dismiss();
    }


}
