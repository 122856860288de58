/*
 * A broadcast receiver that reschedules the notification job through AdUtils for every broadcast
 * delivered to it, without checking the intent's action.
 */
package com.pellaro.calls.livevideocall.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.AdUtils;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AdUtils.scheduleNotificationJob(context);
    }
}
