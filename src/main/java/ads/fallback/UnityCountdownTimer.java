/*
 * Acts as the timeout for the Unity fallback path, which InterstitialAdLoader starts with 30000 ms
 * and 1000 ms ticks. When it finishes it clears the dialog and timer, and it navigates only while
 * unityLocalReady is still set, meaning the load listener has not taken an ad. Each tick just logs
 * the seconds left.
 */
package ads.fallback;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import app.ads.AdUtils;

public final class UnityCountdownTimer extends CountDownTimer {
    public final Activity activity;
    public final Intent intent;

    public UnityCountdownTimer(long millisInFuture, long countDownInterval, Activity activity, Intent intent) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.intent = intent;
    }

    public void onFinish() {
        AdUtils.dismissLoadingDialog();
        AdUtils.cancelTimer();
        if (AdUtils.unityLocalReady) {
            AdUtils.adFinished = true;
            AdUtils.openNext(this.activity, this.intent);
        }
    }

    public void onTick(long millisUntilFinished) {
        Log.e("LoadDialogAd", "loadUnityAd onTick: " + (millisUntilFinished / 1000));
    }
}
