/*
 * Counts down the Unity back-press attempt; loadPreloadUnityAd stores it in AdUtils.timer with a
 * 30-second limit and 1-second ticks that are only logged. When time runs out it dismisses the
 * loading dialog and, only if isUnityReady is set, marks the fallback as showing and finishes the
 * activity.
 */
package ads.backpress;

import android.app.Activity;
import android.os.CountDownTimer;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import app.util.LogHelper;

public final class UnityLoadTimer extends CountDownTimer {
    public final Activity activity;

    public UnityLoadTimer(long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long finishedSeconds = millisUntilFinished / 1000;
        LogHelper.logValue("loadUnityAd onTick: ", finishedSeconds, "AdFailBackButtonAd");
    }

    @Override
    public void onFinish() {
        AdUtils.dismissLoadingDialog();
        AdUtils.cancelTimer();

        // While isUnityReady is false the timeout only dismisses the dialog and the activity stays
        // open.
        if (BackButtonAdHelper.isUnityReady) {
            // Setting the flag before finishing stops a later Unity show completion from finishing
            // the activity a second time.
            BackButtonAdHelper.isFallbackAdShowing = true;
            BackButtonAdHelper.finishActivity(activity);
        }

    }
}
