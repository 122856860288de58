/*
 * Runs the app once under Robolectric on a 411 by 891 dp screen, driven by system properties
 * rather than checked by assertions. It prints the backend's URLs, points the app at that backend,
 * grants camera and microphone, launches, and follows the activities that launch starts. It then
 * applies each app.click entry in order: an entry with an equals sign types into a view, and any
 * other entry clicks it and follows what the click started. If app.screenshot is set, the latest
 * dialog's window, or else the screen's, is drawn into a PNG, and the backend is stopped last.
 */
package com.pellaro.calls.livevideocall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a user would (not a test: surefire's default includes skip it). Run alone:
 * mvn -q test -Dtest=RunApp [-Dapp.click=id1,id2=text,id3] [-Dapp.screenshot=/abs/path.png] [-Dapp.settle=ms]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class RunApp {
    /**
     * Settle time in milliseconds for each screen, 3000 unless -Dapp.settle is set; it is read
     * once when the class loads.
     */
    private static final long SETTLE = Long.getLong("app.settle", 3000);

    /**
     * Asserts nothing: each step prints a line starting with >>, so the console output is the
     * record of the run.
     */
    @Test
    public void run() throws IOException {
        System.out.println(">> backend " + AppDriver.backend().baseUrl() + " signalling " + AppDriver.backend().signalingUrl());
        // Comes before launch so that the app starts against the backend whose URLs were just
        // printed.
        AppDriver.pointAppAtBackend();
        // The user allows the camera and the microphone when the call asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Activity screen = follow(AppDriver.launch());
        String clicks = System.getProperty("app.click", "");
        // Entries are separated by commas, so neither an id nor a typed text can contain one; the
        // single empty entry from an unset property is skipped below.
        for (String id : clicks.split(",")) {
            if (!id.trim().isEmpty()) {
                // The limit of 2 splits only at the first equals sign, so "name=a=b" types "a=b"
                // into #name.
                String[] idAndText = id.trim().split("=", 2);
                if (idAndText.length == 2) {
                    System.out.println(">> type #" + idAndText[0] + " \"" + idAndText[1] + "\"");
                    ((TextView) AppDriver.find(screen, idAndText[0])).setText(idAndText[1]);
                    // Typing starts nothing, so the screen is not followed and the next entry acts
                    // on the same activity.
                    continue;
                }
                System.out.println(">> click #" + id.trim());
                AppDriver.click(screen, id.trim());
                // follow returns whatever activity the click started, or the same screen if none
                // started, for the entries that come after.
                screen = follow(screen);
            }
        }
        String png = System.getProperty("app.screenshot", "");
        if (!png.isEmpty()) {
            // A dialog has its own window, so when there is one its decor view is drawn instead of
            // the activity's.
            View root = AppDriver.latestDialog() != null ? AppDriver.latestDialog().getWindow().getDecorView()
                    : screen.getWindow().getDecorView();
            // A view that has not been laid out has a zero width or height, which createBitmap
            // refuses, so each side is at least one pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(">> screenshot " + png);
        }
        AppDriver.backend().stop();
    }

    /** Lets the screen work, then opens each activity it starts, printing every screen reached. */
    private static Activity follow(Activity screen) {
        System.out.println(">> screen " + screen.getClass().getName());
        AppDriver.settle(SETTLE);
        Activity next;
        // Keeps going until no started activity is pending, so a chain such as splash to Get
        // started ends on the last screen, each one printed and settled.
        while ((next = AppDriver.nextStarted()) != null) {
            screen = next;
            System.out.println(">> screen " + screen.getClass().getName());
            AppDriver.settle(SETTLE);
        }
        // Prints the final screen's view tree, followed by the latest dialog's view tree if a
        // dialog exists.
        System.out.print(AppDriver.describe(screen.getWindow().getDecorView()));
        Dialog dialog = AppDriver.latestDialog();
        if (dialog != null) {
            System.out.println(">> dialog");
            System.out.print(AppDriver.describe(dialog.getWindow().getDecorView()));
        }
        if (screen.isFinishing()) {
            System.out.println(">> " + screen.getClass().getSimpleName() + " finished");
        }
        return screen;
    }
}
