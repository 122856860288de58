/*
 * A started service that schedules the notification job through AdUtils each time it is created,
 * and keeps itself running. onStartCommand returns START_STICKY and onTaskRemoved starts the
 * service again. onBind returns null, so clients cannot bind to it.
 */
package com.pellaro.calls.livevideocall.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.ads.AdUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DataFlairService extends Service {

    @Override
    public void onCreate() {
        Log.e("DataFlairService", "---------------------- :onCreate:restart job from service: --------------------");
        // onCreate also runs when the system recreates a sticky service, so the job is rescheduled
        // every time the service comes back.
        AdUtils.scheduleNotificationJob(this.getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("DataFlairService", "in onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The incoming
        // intent is not inspected.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the task is swiped away, startService is called once, at once; the executor then
        // shuts down.
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                startService(new Intent(getApplicationContext(), DataFlairService.class));
            }
        }, 0, TimeUnit.SECONDS);
        executorService.shutdown();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("DataFlairService", "in onUnbind");
        // Returning true requests that onRebind, rather than onBind, be called when clients bind
        // again later.
        return true;
    }

}
