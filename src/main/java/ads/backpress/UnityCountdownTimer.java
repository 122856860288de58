/*
 * Acts as the timeout for a Unity back-press load. The ticks only log; when the countdown ends it
 * closes the loading dialog and, if isUnityReady is set, marks the fallback as taken and finishes
 * the activity.
 */
package ads.backpress;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public final class UnityCountdownTimer extends CountDownTimer {

    public final Activity activity;

    public UnityCountdownTimer(long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {
        Log.d("LoadBackButtonDialogAd", "loadUnityAd onTick: " + (l / 1000));
    }

    @Override
    public void onFinish() {
        AdUtils.dismissLoadingDialog();
        AdUtils.cancelTimer();
        // Setting isFallbackAdShowing makes a later Unity load failure skip FallbackAds.
        if (BackButtonAdHelper.isUnityReady) {
            BackButtonAdHelper.isFallbackAdShowing = true;
            BackButtonAdHelper.finishActivity(activity);
        }
    }

}
