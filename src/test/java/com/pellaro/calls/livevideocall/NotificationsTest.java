/*
 * Robolectric tests for notifications posted by the scheduled NotificationService job and by push
 * messages in FireBaseMessagingService. setUp shifts the default time zone so the local clock
 * reads about 12:30, which makes a slot from hour 12 to 12 due; tearDown stops any started job and
 * restores the zone. Job tests either let a backend config schedule job 222, or seed the
 * preferences and start the job by hand. They watch the posted notifications, the TIME_SLOT,
 * RESET_DATE and PENDING_COUNT preferences, and the "onStartJob: " log lines, each counted as one
 * poller tick. Push tests feed a messaging intent or RemoteMessage objects straight to the
 * service.
 */
package com.pellaro.calls.livevideocall;

import static com.pellaro.calls.livevideocall.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;
import com.pellaro.calls.livevideocall.notification.DataFlairService;
import com.pellaro.calls.livevideocall.service.FireBaseMessagingService;
import com.pellaro.calls.livevideocall.trendingapp.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.BackendServer;

/** Scheduled local notifications (NotificationService job) and push messages (FireBaseMessagingService). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Id of the job the app schedules, looked up in JobScheduler to see whether it is pending.
     */
    private static final int JOB_ID = 222;
    // The slot rules read the hour and date from Calendar.getInstance(): the default time zone is
    // set so that the local time is 12:30 now.
    private static final String DUE_SLOT = "{\"fromhour\":12,\"tohour\":12}";

    private Application app;
    private SharedPreferences prefs;
    private TimeZone timeZone;
    private BackendServer server;
    /**
     * Kept so tearDown can stop its poller even when an assert fails.
     */
    private JobService job;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
        // Saved here, because the shifted zone is process-wide and must be restored in tearDown.
        timeZone = TimeZone.getDefault();
        // Minute of the current UTC day, 0 to 1439.
        long minuteOfDay = System.currentTimeMillis() / 60000 % 1440;
        // The offset is (750 − minuteOfDay) minutes, so local time becomes 12:30. Example: at
        // 09:00 UTC, minuteOfDay is 540, the offset is +210 minutes (+3:30) and local time is
        // 12:30; at 20:00 UTC, 1200 gives −450 minutes (−7:30) and again 12:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 60 + 30 - minuteOfDay) * 60000, "Test"));
        // Cleared so ticks() counts only this test's log lines.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        if (job != null) {
            // Stopping the job ends its poller; a later test checks that a stopped job polls no
            // more.
            job.onStopJob(null);
        }
        if (server != null) {
            server.stop();
        }
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void configSchedulesJobThatPostsTheSavedTextAndOpensSplash() throws Exception {
        // The backend config carries one due slot, the text and the switch, which the launch saves
        // and uses to schedule the job.
        server = AppDriver.startBackend("noti_time", "[" + DUE_SLOT + "]", "noti_text", "Anna wants to talk",
                "is_notification", "1");
        AppDriver.launch();
        // The long wait covers the launch, the config fetch and scheduling.
        waitUntil(() -> scheduler().getPendingJob(JOB_ID) != null, 30000);
        JobInfo info = scheduler().getPendingJob(JOB_ID);
        // The slot starts undone, so its later flip to true comes from this job run.
        assertFalse(slots().getJSONObject(0).getBoolean("noti_done"));

        // The service class is read from the pending JobInfo, so whichever service the app
        // scheduled is the one run.
        job = (JobService) Robolectric.buildService(Class.forName(info.getService().getClassName())
                .asSubclass(JobService.class)).create().get();
        // By the JobService contract, true means the work goes on after this call returns.
        assertTrue(job.onStartJob(null));
        waitUntil(() -> notifications().size() == 1, 10000);

        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Anna wants to talk", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(com.pellaro.livevideocall.R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Posting marks the slot done, so it does not fire again the same day.
        assertTrue(slots().getJSONObject(0).getBoolean("noti_done"));
        assertOpensSplash(notification);
    }

    @Test
    public void dataFlairServiceAndReceiverScheduleTheJobAgain() {
        // No job is pending until DataFlairService is created.
        assertNull(scheduler().getPendingJob(JOB_ID));
        DataFlairService service = Robolectric.buildService(DataFlairService.class).create().get();
        assertNotNull(scheduler().getPendingJob(JOB_ID));
        // Removing the task should start the service again; the settle then checks that only one
        // start is queued.
        service.onTaskRemoved(null);
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        AppDriver.settle(2500);
        assertEquals(DataFlairService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull("started once, not every second", shadowOf(app).getNextStartedService());

        // With every job cancelled, the boot broadcast alone must schedule it again.
        scheduler().cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(scheduler().getPendingJob(JOB_ID));
    }

    @Test
    public void isNotificationZeroClearsSlotsAndPostsNothing() throws Exception {
        // A slot is saved first, so clearing it to "[]" is something the config fetch visibly
        // does.
        prefs.edit().putString("TIME_SLOT", "[" + DUE_SLOT + "]").commit();
        server = AppDriver.startBackend("noti_time", "[" + DUE_SLOT + "]", "is_notification", "0");
        AppDriver.launch();
        waitUntil(() -> "[]".equals(prefs.getString("TIME_SLOT", "")), 30000);
        assertNull(scheduler().getPendingJob(JOB_ID));

        // The job is started by hand although none was scheduled; over two ticks it must post
        // nothing.
        startJob();
        waitForTicks(2);
        assertEquals(0, notifications().size());
    }

    @Test
    public void dueSlotFiresOnceADayAndResetsOnANewDay() throws Exception {
        // Due slot already done, and a slot not due now: a new day resets both; the due one fires
        // once, the other stays undone.
        Calendar yesterday = Calendar.getInstance();
        // RESET_DATE is set to yesterday in the format the test later checks, so the job sees a
        // new day.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Both slots start done; the second, from 13 to 14, is not due at 12:30.
        prefs.edit().putString("IS_NOTIFICATION", "1").putString("NOTI_TEXT", "Hi")
                .putString("RESET_DATE", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(yesterday.getTime()))
                .putString("TIME_SLOT", "[{\"fromhour\":12,\"tohour\":12,\"noti_done\":true},"
                        + "{\"fromhour\":13,\"tohour\":14,\"noti_done\":true}]").commit();

        startJob();
        // Three ticks leave room for the reset and for a post, and exactly one notification must
        // appear.
        waitForTicks(3);
        assertEquals(1, notifications().size());
        assertTrue(slots().getJSONObject(0).getBoolean("noti_done"));
        assertFalse(slots().getJSONObject(1).getBoolean("noti_done"));
        // After the reset, RESET_DATE holds today's date in the same format.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime()),
                prefs.getString("RESET_DATE", ""));

        job.onStopJob(null);
        long ticks = ticks();
        // A stopped job must log no further ticks during this wait.
        AppDriver.settle(6000);
        assertEquals("a stopped job polls no more", ticks, ticks());
    }

    @Test
    public void slotDueWhileScreenIsOffIsPostedWhenItIsOn() throws Exception {
        prefs.edit().putString("IS_NOTIFICATION", "1").putString("NOTI_TEXT", "Hi")
                .putString("TIME_SLOT", "[" + DUE_SLOT + "]").commit();
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // With the screen off a due slot is counted in PENDING_COUNT instead of being posted.
        shadowOf(power).setIsScreenOn(false);

        startJob();
        waitUntil(() -> prefs.getInt("PENDING_COUNT", 0) == 1, 10000);
        waitForTicks(2);
        assertEquals(0, notifications().size());

        // Turning the screen on posts the pending notification and brings the count back to 0.
        shadowOf(power).setIsScreenOn(true);
        waitUntil(() -> notifications().size() == 1, 10000);
        waitUntil(() -> prefs.getInt("PENDING_COUNT", -1) == 0, 5000);
    }

    @Test
    public void pushWithPicturePostsBigNotificationThatOpensSplash() throws Exception {
        // The image URL points at the shared backend, so the picture can be downloaded.
        String data = new JSONObject().put("title", "Anna").put("message", "Call me <b>now</b>")
                .put("imageUrl", AppDriver.backend().baseUrl() + "images/app_blue.png").toString();
        // The payload travels as a JSON string under "data" in a messaging-event intent delivered
        // through startCommand.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("data", data);
        Robolectric.buildService(FireBaseMessagingService.class, push).create().startCommand(0, 1);
        waitUntil(() -> notifications().size() == 1, 10000);

        Notification notification = notifications().getNotification(1);
        assertEquals("Anna", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call me <b>now</b>", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The big-picture template shows the image was loaded and attached.
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertOpensSplash(notification);
    }

    @Test
    public void pushWithoutPictureIsSmallAndWithoutDataPostsNothing() throws Exception {
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        // A message without a "data" entry posts nothing.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "Anna").build());
        assertEquals(0, notifications().size());

        // An empty JSON object falls back to the default title and text; no template means a plain
        // notification.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("data", "{}").build());
        Notification notification = notifications().getNotification(1);
        assertEquals("Live Video Call", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You have 2 missed call", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE));

        // A picture that is not there falls back to the small notification.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("data", new JSONObject().put("imageUrl",
                AppDriver.backend().baseUrl() + "images/missing.png").toString()).build());
        // Still one notification, because this post reuses id 1 and replaces the previous one.
        assertEquals(1, notifications().size());
        assertNull(notifications().getNotification(1).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    private void startJob() {
        // Created directly, without the scheduler, so the poller runs on the seeded preferences
        // alone.
        job = Robolectric.buildService(com.pellaro.calls.livevideocall.notification.NotificationService.class).create().get();
        job.onStartJob(null);
    }

    /** Waits until the job's poller has begun the given number of ticks (so the ones before have ended). */
    private void waitForTicks(int ticks) {
        // The timeout grows with the count, e.g. 2 ticks give 15000.
        waitUntil(() -> ticks() >= ticks, 5000 * ticks + 5000);
    }

    private static long ticks() {
        // Each tick logs one line beginning "onStartJob: ", so the count of these lines is the
        // number of ticks started.
        return ShadowLog.getLogsForTag("NotificationService").stream().filter(item -> item.msg.startsWith("onStartJob: ")).count();
    }

    private void assertOpensSplash(Notification notification) throws Exception {
        // Sending the content intent and idling the main looper records the activity it starts.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }

    private JSONArray slots() throws Exception {
        // Absent slots read as an empty array.
        return new JSONArray(prefs.getString("TIME_SLOT", "[]"));
    }

    private JobScheduler scheduler() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
