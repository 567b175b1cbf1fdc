/*
 * Starts the app by running the nested Robolectric test through JUnitCore. The process exits with
 * 0 only if that test passed, and prints each failure's trace otherwise. Inside, a stdin reader
 * thread and the test thread share a blocking queue of key names, and only the test thread touches
 * the looper and the activity. report() remembers the last dialog it printed, and writeScreen()
 * reuses that field to paint a showing dialog over the activity.
 */
package net.branolia.thunder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The app's host for the README's start: ThunderActivity from the manifest, with ThunderApp as
 * its application, in Robolectric. The main looper runs in step with real time until the
 * activity finishes. Each key name read from standard input (a KeyEvent name without KEYCODE_)
 * becomes a key down and up; dialogs and toasts are printed as they show, and the screen is
 * written to target/screen/ after each key.
 */
public class AppHost {
    public static void main(String[] args) {
        // Running Run as a test lets RobolectricTestRunner set up the Android environment that the
        // activity needs.
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        /**
         * The reader thread adds to this queue while the test thread polls it; LinkedBlockingQueue
         * supports that handoff between the two threads.
         */
        private final LinkedBlockingQueue<String> keys = new LinkedBlockingQueue<>();
        /**
         * Holds the last dialog already printed, so each dialog is printed once.
         */
        private Dialog lastDialog;
        private int toastCount;
        /**
         * Numbers the screenshots in order, for example 001-start.png and then 002-DPAD_UP.png.
         */
        private int screenCount;

        @Test
        public void run() throws Exception {
            Thread reader = new Thread(() -> {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        keys.add(line.trim());
                    }
                } catch (IOException ignored) {
                }
            });
            // As a daemon, the reader blocked in readLine does not keep the JVM alive once the
            // test ends.
            reader.setDaemon(true);
            reader.start();

            ThunderActivity activity = Robolectric.buildActivity(ThunderActivity.class).setup().get();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            System.out.println("started; type key names such as BUTTON_START, DPAD_UP, SPACE, BACK");
            long last = System.currentTimeMillis();
            // The first screenshot is due 1.5 s after launch; setting the field to 0 marks it as
            // taken.
            long firstScreenAt = last + 1500;
            while (!activity.isFinishing()) {
                Thread.sleep(20);
                long now = System.currentTimeMillis();
                // Advances the Robolectric clock by the real time that passed. A 20 ms sleep that
                // took 23 ms moves the clock 23 ms, so app timers fire close to wall-clock time.
                looper.idleFor(Duration.ofMillis(now - last));
                last = now;
                report();
                if (firstScreenAt != 0 && now >= firstScreenAt) {
                    firstScreenAt = 0;
                    writeScreen(activity, "start");
                }
                String name = keys.poll();
                // poll does not block, so the looper keeps advancing while nothing is typed; blank
                // lines are skipped.
                if (name == null || name.isEmpty()) {
                    continue;
                }
                // For example, "DPAD_UP" becomes KEYCODE_DPAD_UP. A name with no matching code
                // gives KEYCODE_UNKNOWN and is reported instead of sent.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
                if (code == KeyEvent.KEYCODE_UNKNOWN) {
                    System.out.println("unknown key: " + name);
                    continue;
                }
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                looper.idle();
                report();
                // One frame of the game (200 ms) draws the key's result before the screen is taken.
                Thread.sleep(250);
                // Runs what became due during the sleep before the screen is drawn.
                looper.idle();
                writeScreen(activity, name);
            }
            System.out.println("the app finished");
            // Sets the game's state to -100 and waits up to two seconds for the game thread, the
            // same stop sequence GamePlayTest uses after each test.
            if (ThunderActivity.game != null) {
                ThunderActivity.game.state = -100;
                ThunderActivity.gameThread.join(2000);
            }
        }

        private void report() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog is printed only if it differs from the last one and is still showing.
            // AlertDialogs are printed with their title and message read through the shadow.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                if (dialog instanceof AlertDialog) {
                    System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle()
                            + " / " + shadowOf((AlertDialog) dialog).getMessage());
                } else {
                    System.out.println("dialog: " + dialog);
                }
            }
            if (ShadowToast.shownToastCount() > toastCount) {
                toastCount = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private void writeScreen(ThunderActivity activity, String name) throws IOException {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's size. A view not yet laid out has zero width or
            // height, which makes createBitmap throw.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            root.draw(canvas);
            if (lastDialog != null && lastDialog.isShowing()) {
                View window = lastDialog.getWindow().getDecorView();
                // Centres the dialog's window on the screen: a 300-pixel-wide dialog on a
                // 480-pixel-wide screen is drawn from x = 90.
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            File folder = new File("target/screen");
            folder.mkdirs();
            File file = new File(folder, String.format("%03d-%s.png", ++screenCount, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file.getPath());
        }
    }
}
