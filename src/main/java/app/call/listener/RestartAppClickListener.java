/*
 * Restarts the app from a dialog button: dismisses the dialog, records a RESTART flag in the
 * "my_pref_av" preferences, launches the package's launcher intent and finishes every activity of
 * this affinity.
 */
package app.call.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.pellaro.calls.livevideocall.activity.LanguageListActivity;

public class RestartAppClickListener implements View.OnClickListener {

    private final LanguageListActivity activity;
    private final Dialog dialog;

    public RestartAppClickListener(LanguageListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SharedPreferences sharedpreferences = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the new task starts reading
        // preferences.
        sharedpreferences.edit().putBoolean("RESTART", true).commit();
        Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NEW_TASK together with CLEAR_TASK starts the launcher activity in a fresh task after
        // clearing any existing one.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mStartActivity);
        ActivityCompat.finishAffinity(activity);
    }
}
