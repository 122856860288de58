/*
 * Click handler that passes a tap to the profile activity's onBackPressed(), acting like the Back
 * key.
 */
package app.dating;

import android.view.View;

import com.pellaro.calls.livevideocall.dating_with_girl.UserProfileActivity;

public class UserProfileBackClickListener implements View.OnClickListener {

    public final UserProfileActivity activity;

    public UserProfileBackClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.onBackPressed();

    }
}
