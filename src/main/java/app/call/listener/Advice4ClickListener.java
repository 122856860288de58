/*
 * Launches CallAdvice1_a1Activity from the stored StartCallActivity when the bound view is
 * clicked, handing an explicit intent to the ad helper together with the activity.
 */
package app.call.listener;

import android.content.Intent;
import android.view.View;

import app.ads.AdUtils;
import com.pellaro.calls.livevideocall.activity.StartCallActivity;
import com.pellaro.calls.livevideocall.advice.CallAdvice1_a1Activity;

public class Advice4ClickListener implements View.OnClickListener {
    public final StartCallActivity activity;

    public Advice4ClickListener(StartCallActivity startCallActivity) {
        this.activity = startCallActivity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is never read, so one instance can serve several views; the intent
        // carries no extras.
        Intent intent = new Intent(this.activity, CallAdvice1_a1Activity.class);
        StartCallActivity startCallActivity = this.activity;
        // Goes through AdUtils.openActivityWithAd instead of calling startActivity directly.
        AdUtils.openActivityWithAd(startCallActivity, intent);
    }
}
