/*
 * Click handler for a promoted app entry: it closes the dialog, then opens the store page for the
 * entry's "app_id".
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;

public final class OpenAppClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Activity activity;
    public final JSONObject appJson;

    public OpenAppClickListener(Dialog dialog, Activity activity, JSONObject appJson) {
        this.dialog = dialog;
        this.activity = activity;
        this.appJson = appJson;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // optString returns "" when "app_id" is missing, so openStore then receives an empty ID.
        AdUtils.openStore(activity, appJson.optString("app_id"));
    }
}
