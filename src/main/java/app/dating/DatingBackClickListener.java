/*
 * Click handler that passes a tap to the dating activity's onBackPressed(), so the view acts like
 * the Back key.
 */
package app.dating;

import android.view.View;

import com.pellaro.calls.livevideocall.dating_with_girl.DatingWithGirlActivity;

public class DatingBackClickListener implements View.OnClickListener {

    public final DatingWithGirlActivity activity;

    public DatingBackClickListener(DatingWithGirlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.onBackPressed();

    }
}
