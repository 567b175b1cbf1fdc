/*
 * Tests small tasks around emoji font loading, the process lifecycle and one-shot runnables. The
 * font loader is run with a direct executor, so callbacks arrive before load returns, and each
 * load must report exactly one result and then clear its callback. The process-lifecycle test
 * checks the 700 ms delay before the process is paused or stopped after its last activity. The
 * last test runs TaskRunnable with several kinds against simple targets and checks the single
 * effect of each.
 */
package app.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import activity.PendingReport;
import activity.PendingRunnable;
import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.P_2;
import androidx.emoji2.text.EmojiCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.ads.DeferredTask;
import app.ads.GameSettings;
import emojicompat.MetadataRepo;
import fontloader.FontInfo;
import fontloader.FontMetadataLoader;
import net.branolia.thunder.ThunderActivity;
import updates.StateUpdater;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EmojiTaskTest {
    /**
     * Records either the loaded repo or the failure message, so the size of the list shows that
     * exactly one result was reported.
     */
    private static List<Object> load(FontMetadataLoader loader) {
        List<Object> seen = new ArrayList<>();
        loader.load(new EmojiCompat.MetadataRepoLoaderCallback() {
            public void onLoaded(MetadataRepo repo) { seen.add(repo); }
            public void onFailed(Throwable error) { seen.add(error.getMessage()); }
        });
        assertNull(loader.callback);
        return seen;
    }

    // L17
    @Test
    public void fontLoadReportsOnceAndCleansUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File font = File.createTempFile("emoji", ".ttf");
        // Copies a real TrueType file so that a typeface can be built and the whole file mapped as
        // metadata.
        Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), font.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Uri uri = Uri.fromFile(font);
        List<Object> seen = load(new FontMetadataLoader(app, new FontInfo(uri, 0), Runnable::run));
        assertEquals(1, seen.size());
        assertNotNull(((MetadataRepo) seen.get(0)).typeface);
        assertEquals(font.length(), ((MetadataRepo) seen.get(0)).metadata.remaining());
        // A result code of 1 in the font info fails the load with that code in the message.
        assertEquals(List.of("fetchFonts result is not OK. (1)"),
                load(new FontMetadataLoader(app, new FontInfo(uri, 1), Runnable::run)));
        Uri missing = Uri.fromFile(new File(font.getPath() + ".gone"));
        assertEquals(List.of("Unable to open file."),
                load(new FontMetadataLoader(app, new FontInfo(missing, 0), Runnable::run)));
        int[] fetched = {0};
        // The counter shows that kind 2 never calls retrieveFontInfo on the loader.
        new TaskRunnable(new FontMetadataLoader(app, new FontInfo(uri, 0), Runnable::run) {
            public FontInfo retrieveFontInfo() { fetched[0]++; return super.retrieveFontInfo(); }
        }, 2).run();
        assertEquals(0, fetched[0]);
        font.delete();

        // Runs once before any EmojiCompat instance exists and once after. Init with result code 3
        // leaves the load state FAILED.
        new DeferredTask(1).run();
        EmojiCompat compat = EmojiCompat.init(new FontMetadataLoader(app, new FontInfo(uri, 3), Runnable::run));
        new DeferredTask(1).run();
        assertEquals(EmojiCompat.LOAD_STATE_FAILED, compat.loadState);
        // Kind 0 invalidates the game's renderer. The static game is cleared afterwards so that
        // later tests do not see it.
        ThunderActivity.game = new GameSettings(null, app);
        new DeferredTask(0).run();
        assertTrue(shadowOf(ThunderActivity.game.renderer).wasInvalidated());
        ThunderActivity.game = null;
    }

    public static class Watcher implements LifecycleObserver {
        public final List<String> seen = new ArrayList<>();
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) public void pause() { seen.add("pause"); }
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP) public void stop() { seen.add("stop"); }
    }

    // L21
    @Test
    public void processPausesAndStopsAfterLastActivity() {
        Watcher watcher = new Watcher();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(watcher);
        ActivityController<ComponentActivity> activity = Robolectric.buildActivity(ComponentActivity.class).setup();
        activity.pause();
        // After the only activity pauses, the pause reaches the process observer at 700 ms, not at
        // 699.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(699));
        assertEquals(List.of(), watcher.seen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("pause"), watcher.seen);
        // After the next pause and stop, 700 ms later both the pause and the stop are delivered.
        activity.resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(List.of("pause", "pause", "stop"), watcher.seen);
    }

    public static class MenuActivity extends ComponentActivity {
        int invalidated;
        @Override public void invalidateOptionsMenu() { invalidated++; }
    }

    // L23
    @Test
    public void smallKindsDoTheirOneThing() {
        StateUpdater updater = new StateUpdater();
        // Kind 3 sets the updater's state to false. Kind 10 shuts the executor down. Kind 20
        // invalidates the options menu once.
        new TaskRunnable(updater, 3).run();
        assertFalse(updater.state);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new TaskRunnable(executor, 10).run();
        assertTrue(executor.isShutdown());
        MenuActivity activity = new MenuActivity();
        new TaskRunnable(activity, 20).run();
        assertEquals(1, activity.invalidated);
        int[] runs = {0};
        PendingRunnable pending = new PendingRunnable(() -> runs[0]++);
        TaskRunnable once = new TaskRunnable(pending, 21);
        // Run twice, the pending runnable runs only once. Kind 22 then adds 10, giving 11.
        once.run();
        once.run();
        assertEquals(1, runs[0]);
        new TaskRunnable(new PendingReport(() -> runs[0] += 10), 22).run();
        assertEquals(11, runs[0]);
        // Kind 99 does nothing visible for the P_2 target. For a PendingRunnable it throws
        // ClassCastException, so that kind depends on the target's type.
        new TaskRunnable(new P_2(), 99).run();
        assertThrows(ClassCastException.class, () -> new TaskRunnable(pending, 99).run());
    }
}
