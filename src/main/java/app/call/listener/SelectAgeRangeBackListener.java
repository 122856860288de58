/*
 * Click listener for a back control that calls the age range activity's onBackPressed, so a tap
 * acts like the system back action.
 */
package app.call.listener;

import android.view.View;

import com.pellaro.calls.livevideocall.activity.SelectAgeRangeActivity;

public class SelectAgeRangeBackListener implements View.OnClickListener {

    private final SelectAgeRangeActivity activity;

    public SelectAgeRangeBackListener(SelectAgeRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
