/*
 * Runnable that opens the profile screen for one user in the find-user list. It puts that user's
 * data, as a string, and a FINISH_SCREEN extra set to true into an intent. It then launches the
 * intent through AdUtils.openActivityWithAd.
 */
package app.dating;

import android.content.Intent;

import com.pellaro.calls.livevideocall.dating_with_girl.FindUserActivity;
import com.pellaro.calls.livevideocall.dating_with_girl.UserProfileActivity;

import app.ads.AdUtils;

import org.json.JSONException;

public class OpenUserProfileTask implements Runnable {

    public final FindUserActivity activity;

    public final int position;

    public OpenUserProfileTask(FindUserActivity activity,
                               int position
    ) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {

        try {
            Intent intent = new Intent(activity, UserProfileActivity.class);
            // The list is read when the task runs, not when it is created, so position must still
            // be a valid index at that time.
            intent.putExtra("USER_DATA_KEY", activity.users.get(position).toString());
            intent.putExtra("FINISH_SCREEN", true);
            AdUtils.openActivityWithAd(activity, intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
