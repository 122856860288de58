/*
 * A job service that, once started, runs a check every five seconds on a pool thread until
 * onStopJob. Each run first clears the noti_done flag of every TIME_SLOT entry when the saved
 * RESET_DATE is no longer today. Then, if IS_NOTIFICATION is "1", it looks for a slot whose hour
 * range contains the current hour. A slot not yet done is marked done and, if the screen is off,
 * counted as pending; a done slot lets the run post only when pending notifications exist and the
 * screen is on. Posting happens only with the screen on, and all this state lives in the
 * my_pref_av shared preferences.
 */
package com.pellaro.calls.livevideocall.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pellaro.calls.livevideocall.trendingapp.SplashActivity;

import app.ads.AdUtils;

import com.pellaro.livevideocall.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends JobService {

    /**
     * A new executor is created in onStartJob and shut down with shutdownNow in onStopJob.
     */
    private ScheduledExecutorService executorService;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("NotificationService", "--------------------------- onStartJob ---------------------------------------");

        // The repeating task runs until onStopJob; onStartJob returns true without ever calling
        // jobFinished.
        executorService = Executors.newScheduledThreadPool(5);
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Date currentTime = new Date();
                // This 12-hour formatter with AM/PM is used only for the log line.
                SimpleDateFormat hh = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                Log.e("NotificationService", "onStartJob: " + hh.format(currentTime));

                Context context = getApplicationContext();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                // "0" is the default for a missing key. The first run saves today's date, so no
                // reset happens on the first day.
                String RESET_DATE = context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getString("RESET_DATE", "0");
                if (RESET_DATE.equals("0")) {
                    AdUtils.savePref(context, "RESET_DATE", simpleDateFormat.format(Calendar.getInstance().getTime()));
                }

                // The value is read again after seeding. Days are compared as formatted
                // dd-MMM-yyyy strings, so any change of calendar day, forward or backward,
                // triggers the reset branch.
                RESET_DATE = context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getString("RESET_DATE", "0");
                if (RESET_DATE != null && RESET_DATE.length() > 0) {
                    String currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
                    if (currentDate.equals(RESET_DATE)) {
                        AdUtils.log("AdsCallMethod", "isRestAllSlot: false");
                    } else {
                        // On a new day, today's date is stored first, and then every slot's
                        // noti_done is cleared so each slot can fire once more that day.
                        AdUtils.savePref(context, "RESET_DATE", simpleDateFormat.format(Calendar.getInstance().getTime()));
                        AdUtils.log("AdsCallMethod", "isRestAllSlot: true");

                        try {
                            String TIME_SLOT = context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getString("TIME_SLOT", "[]");
                            JSONArray timeArray = new JSONArray(TIME_SLOT);
                            if (timeArray.length() > 0) {
                                for (int i = 0; i < timeArray.length(); i++) {
                                    JSONObject slot = timeArray.optJSONObject(i);
                                    slot.put("noti_done", false);
                                    // The same object is written back at index i. The whole array
                                    // is saved once, after the loop.
                                    timeArray.put(i, slot);

                                    AdUtils.log("AdsCallMethod", "resetAllNotificationSlot: " + i + "   " + slot.optBoolean("noti_done"));
                                }
                                AdUtils.savePref(context, "TIME_SLOT", timeArray.toString());
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // Everything below is skipped unless IS_NOTIFICATION is exactly "1". The empty
                // default means an unset preference disables notifications.
                if (AdUtils.getPref(getApplicationContext(), "IS_NOTIFICATION", "").equals("1")) {
                    PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);
                    // This screen state is used in the posting step. A separate read is taken for
                    // each matching slot below.
                    boolean isScreenOn = power.isScreenOn();

                    boolean result = false;
                    Context ctx = getApplicationContext();
                    try {
                        //current time
                        int currentHour = AdUtils.getCurrentHour();

                        String TIME_SLOT = ctx.getSharedPreferences(
                                "my_pref_av", Context.MODE_PRIVATE).getString("TIME_SLOT", "[]");

                        JSONArray timeArray = new JSONArray(TIME_SLOT);
                        for (int i = 0; i < timeArray.length(); i++) {
                            JSONObject slot = timeArray.optJSONObject(i);
                            // Float bounds are compared with the integer hour, inclusive at both
                            // ends: with fromhour 9 and tohour 11, hours 9, 10 and 11 all match. A
                            // missing key gives NaN from optDouble, every comparison with NaN is
                            // false, and such a slot never matches.
                            float fromHour = (float) slot.optDouble("fromhour");
                            float toHour = (float) slot.optDouble("tohour");

                            boolean isDone = slot.optBoolean("noti_done");
                            if (currentHour >= fromHour && currentHour <= toHour) {
                                PowerManager powerManager = (PowerManager) ctx.getSystemService(POWER_SERVICE);
                                boolean screenOn = powerManager.isScreenOn();
                                // For the first matching slot that is not done, it is marked done,
                                // saved, result is set, and scanning stops. At most one slot is
                                // used up per five-second run.
                                if (!isDone) {
                                    // While the screen is off the notification is queued as pending
                                    if (!screenOn) {
                                        // For example, two slots passing while the screen stays
                                        // off leave a pending count of 2.
                                        int pendingCount = AdUtils.getPendingCount(ctx);
                                        pendingCount += 1;
                                        AdUtils.setPendingCount(ctx, pendingCount);
                                        AdUtils.log("AdsCallMethod", "add pendingCount: " + pendingCount);
                                    }
                                    slot.put("noti_done", true);
                                    timeArray.put(i, slot);
                                    AdUtils.savePref(ctx, "TIME_SLOT", timeArray.toString());
                                    result = true;
                                    break;
                                } else {
                                    // A slot already done still allows posting when the screen is
                                    // on and earlier notifications are pending. The loop keeps
                                    // scanning in this case.
                                    int pendingCount = AdUtils.getPendingCount(ctx);
                                    if (screenOn && pendingCount > 0) {
                                        result = true;
                                    }
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    // When the screen was off at the earlier read, nothing is posted; the pending
                    // count holds the missed notification instead.
                    if (result) {
                        int pendingCount = AdUtils.getPendingCount(getApplicationContext());
                        if (isScreenOn) {
                            if (pendingCount > 0) {
                                // With a count of 3 and the screen on, three notifications are
                                // posted and the count resets to 0. Even if this run also used up
                                // a slot, no fourth is added. With a count of 0, exactly one is
                                // posted.
                                for (int i = 0; i < pendingCount; i++) {
                                    showNotification(getApplicationContext());
                                }
                                AdUtils.setPendingCount(getApplicationContext(), 0);
                            } else {
                                showNotification(getApplicationContext());
                            }
                        }
                    }
                }
            }
        }, 0, 5, TimeUnit.SECONDS);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("NotificationService", "onStopJob: ");
        // shutdownNow interrupts a running check and cancels future runs. Returning true asks the
        // system to reschedule the job.
        executorService.shutdownNow();
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("NotificationService", "in onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("NotificationService", "in onUnbind");
        return true;
    }

    public void showNotification(Context context) {
        try {
            // Every notification uses the fixed request code 101 and FLAG_UPDATE_CURRENT. They
            // therefore share a single PendingIntent to SplashActivity, which is updated in place.
            int requestID = 101;

            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent = null;

            // FLAG_IMMUTABLE was added in API 23, hence the version branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("222", "my_channel", importance);
                // Channel "222" is created on every call from API 26 on. Creating a channel that
                // already exists under that id does not change its importance.
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "222");
            mBuilder.setContentTitle(getResources().getString(R.string.app_name));
            mBuilder.setAutoCancel(true);
            mBuilder.setContentText(AdUtils.getNotificationText(getApplicationContext()));
            mBuilder.setSmallIcon(com.pellaro.livevideocall.R.drawable.app_icon);
            mBuilder.setContentIntent(pIntent);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // The id is random in 0 to 897, so posts usually appear as separate notifications.
            // When two ids collide, the later post replaces the earlier one.
            mNotificationManager.notify(new Random().nextInt(898), mBuilder.build());
        } catch (Resources.NotFoundException ex) {
            Log.e("NotificationService", "showNotification: " + ex.getMessage());
        }
    }

}
