package com.pellaro.calls.livevideocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Drives the app under Robolectric as a user would: backend stand-in, launcher, clicks, started screens. */
public final class AppDriver {
    /**
     * Started lazily by backend() and kept for the whole JVM; nothing in this class stops it.
     */
    private static BackendServer backend;

    private AppDriver() {
    }

    /** Starts the backend stand-in once per test JVM, on free loopback ports. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0, 0, new File("stubs/backend/config.json"));
        }
        return backend;
    }

    /**
     * Starts a backend stand-in of its own, serving the bundled config with the given flags changed
     * (name, value, name, value...), and points the app at it. The caller stops it.
     */
    public static BackendServer startBackend(Object... flags) throws Exception {
        File dir = Files.createTempDirectory("backend").toFile();
        File images = new File(dir, "images");
        images.mkdir();
        // listFiles returns null when stubs/backend/images is missing, and this loop then throws
        // NullPointerException.
        for (File image : new File("stubs/backend/images").listFiles()) {
            Files.copy(image.toPath(), new File(images, image.getName()).toPath());
        }
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/config.json")),
                StandardCharsets.UTF_8));
        // Flags come in name, value pairs. An odd count fails at flags[i + 1], and a name that is
        // not a String fails the cast. ("is_webrtc_new", 1) makes Flags.is_webrtc_new {"value":1},
        // replacing that whole entry.
        for (int i = 0; i < flags.length; i += 2) {
            config.getJSONObject("Flags").put((String) flags[i], new JSONObject().put("value", flags[i + 1]));
        }
        File file = new File(dir, "config.json");
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        BackendServer server = BackendServer.start(0, 0, file);
        pointAppAt(server.baseUrl());
        return server;
    }

    /** Points the app at the backend stand-in: the BASE_URL preference is the app's server setting. */
    public static void pointAppAtBackend() {
        pointAppAt(backend().baseUrl());
    }

    public static void pointAppAt(String baseUrl) {
        // commit rather than apply, so the server setting is on disk before the next screen reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref_av", Context.MODE_PRIVATE)
                .edit().putString("BASE_URL", baseUrl).commit();
    }

    /** Creates, starts and resumes the manifest's launcher activity. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity, in which case start fails on it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            // Only explicit intents work: an intent without a component throws
            // NullPointerException here. setup() takes the activity through create, start and
            // resume and makes it visible.
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return controller.setup().get();
    }

    /** Runs the main looper for the given real time, with the app's clock moving along. */
    public static void settle(long millis) {
        // Each round advances the looper clock by 20 ms and also sleeps 20 ms of real time. Posted
        // tasks and real network threads both move, so a wait here covers socket and HTTP replies.
        // Runs at least once even for 0.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Settles until the condition holds, or fails after the given real time. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before each settle, so a wait can overshoot the timeout by one
        // settle of about 20 ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            }
            settle(20);
        }
    }

    /** The activity that the app started last, created and resumed, or null when it started none. */
    public static Activity nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns. An implicit intent gives null, the
        // same as no start.
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /** Scrolls the view on screen and touches its centre as a finger would: down and up dispatched to its window. */
    public static void click(Activity activity, String idName) {
        // Runs pending layout so the view has its size and position before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(activity, idName);
        // With immediate true, enclosing scroll views jump rather than animate, so the location
        // read next is final.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at (100, 400) that is 200 by 80 is touched at (200, 440).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root goes through hit testing and parent interception as a real tap
        // does, so a view covered by another gets no click. Up comes 50 ms after down, well short
        // of a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click listener runs from a message posted on the up event, so the looper must idle
        // before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with the given id name in the showing dialog, else in the activity. */
    public static View find(Activity activity, String idName) {
        // A showing dialog hides the activity's views from lookup even when the id also exists
        // behind it. The id is resolved in the activity's package.
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view #" + idName + " on " + activity.getLocalClassName());
        }
        return view;
    }

    /** The visible views of a window, one a line, indented by depth, with id names and texts. */
    public static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, 0, sb);
        return sb.toString();
    }

    private static void describe(View view, int depth, StringBuilder sb) {
        // Views that are invisible or gone are left out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // ids made in code have no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, sb);
            }
        }
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; settle keeps looping until its time is up.
            Thread.currentThread().interrupt();
        }
    }
}
