/*
 * Timeout for the Unity fallback. After the given time it dismisses the loading dialog and, if
 * isUnityReady is set, marks the fallback as done and finishes the activity.
 */
package ads.fallback;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public final class UnityLoadTimer extends CountDownTimer {
    private static final String TAG = "AdFailBackButtonAd";

    public final Activity activity;

    public UnityLoadTimer(long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        AdUtils.dismissLoadingDialog();
        AdUtils.cancelTimer();
        // isUnityReady is set in InterstitialFallback.showOnFailAd before loading; without it, the
        // timeout only dismisses the dialog and cancels the timer.
        if (BackButtonAdHelper.isUnityReady) {
            BackButtonAdHelper.isFallbackAdShowing = true;
            BackButtonAdHelper.finishActivity(activity);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(TAG, "loadUnityAd onTick: " + millisUntilFinished / 1000);
    }
}
