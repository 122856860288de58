/*
 * Countdown for the Unity fallback attempt, which showOnFailAd starts with 30 000 ms and 1 000 ms
 * ticks. It logs the seconds remaining, and on expiry it moves on only if UnityLoadListener has
 * not yet cleared unityLocalReady.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import app.ads.AdUtils;
import app.util.LogHelper;

import static app.ads.AdUtils.adFinished;
import static app.ads.AdUtils.cancelTimer;
import static app.ads.AdUtils.dismissLoadingDialog;
import static app.ads.AdUtils.openNext;

public final class UnityTimeoutTimer extends CountDownTimer {
    public final Activity activity;
    public final Intent intent;

    public UnityTimeoutTimer(long millisInFuture, long countDownInterval, Activity activity, Intent intent) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogHelper.logValue("loadUnityAd onTick: ", millisUntilFinished / 1000, "LoadDialogAd");
    }

    @Override
    public void onFinish() {
        dismissLoadingDialog();
        cancelTimer();
        // Still waiting for the Unity ad when time runs out: move on without it.
        if (AdUtils.unityLocalReady) {
            // Setting adFinished stops a Unity ad that loads after this point from being shown.
            adFinished = true;
            openNext(activity, intent);
        }
    }
}
