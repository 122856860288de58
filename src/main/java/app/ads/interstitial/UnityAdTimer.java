/*
 * 30 second timeout for a Unity interstitial request, armed by InterstitialAdLoader. When it ends
 * it closes the loading dialog and, if unityLocalReady is still set, marks the ad finished and
 * opens the pending screen.
 */
package app.ads.interstitial;

import android.os.CountDownTimer;

import app.ads.AdUtils;
import app.util.LogHelper;

public final class UnityAdTimer extends CountDownTimer {

    public UnityAdTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void onTick(long millisUntilFinished) {
        LogHelper.logValue("loadUnityAd onTick: ", millisUntilFinished / 1000, "LoadDialogAd");
    }

    public void onFinish() {
        AdUtils.dismissLoadingDialog();
        AdUtils.cancelTimer();
        if (AdUtils.unityLocalReady) {
            AdUtils.adFinished = true;
            AdUtils.openNext(InterstitialAdLoader.currentActivity, InterstitialAdLoader.pendingIntent);
        }
    }
}
