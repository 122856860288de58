/*
 * Click handler that delegates a tap to UserProfileActivity.performAction() on the activity it was
 * constructed with.
 */
package app.dating;

import android.view.View;

import com.pellaro.calls.livevideocall.dating_with_girl.UserProfileActivity;

public class UserProfileActionClickListener implements View.OnClickListener {

    public final UserProfileActivity activity;

    public UserProfileActionClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.performAction();

    }
}
