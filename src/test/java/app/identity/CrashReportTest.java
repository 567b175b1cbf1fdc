/*
 * Tests task continuations that finish a report send, a thread factory that names threads from a
 * shared counter, lookup of process exit reasons, reading of the SDK extension version, and the
 * text form of an installation id. Each continuation kind is picked by the int given to
 * TaskDispatcher and is checked by the task result it returns or by its side effect.
 */
package app.identity;

import static android.app.ApplicationExitInfo.REASON_ANR;
import static android.app.ApplicationExitInfo.REASON_CRASH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.ext.SdkExtensions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void continuationsFinishTheirTasks() throws Exception {
        File report = File.createTempFile("report", ".cls");
        // Kind 0 deletes the report file and returns true when the task succeeded, and returns
        // false when it failed.
        TaskDispatcher delete = new TaskDispatcher(new ReportCoordinator(), 0);
        assertEquals(true, delete.then((Task) Tasks.forResult(new SessionReport(report))));
        assertFalse(report.exists());
        assertEquals(false, delete.then(new Task<>(null, new Exception("not sent"))));
        CountDownLatch latch = new CountDownLatch(1);
        // Kind 1 counts the latch down once the task has completed.
        new TaskDispatcher(latch, 1).then(Tasks.forResult(null));
        assertEquals(0, latch.getCount());
        Task next = Tasks.forResult("next");
        // Kind 3 returns the task produced by the callable, so the caller chains to that task.
        assertSame(next, new TaskDispatcher((Callable) () -> next, 3).then(Tasks.forResult(null)));
        // Kind 2 runs the runnable and returns a task whose result is null.
        Task done = (Task) new TaskDispatcher((Runnable) latch::countDown, 2).then(Tasks.forResult("x"));
        assertNull(done.getResult());
    }

    @Test
    public void threadsExitReasonsAndInstallationId() throws Exception {
        // Both factories share this counter, so the names end in 3 and then 4.
        AtomicLong counter = new AtomicLong(3);
        AtomicReference<String> caller = new AtomicReference<>();
        // The lambda records the class of the frame that called it.
        Thread thread = new NamedThreadFactory(counter).newThread(() -> caller.set(new Throwable().getStackTrace()[1].getClassName()));
        Thread next = new NamedThreadFactory(counter).newThread(() -> { });
        assertEquals("awaitEvenIfOnMainThread task continuation executor3", thread.getName());
        assertEquals("awaitEvenIfOnMainThread task continuation executor4", next.getName());
        thread.start();
        thread.join();
        // That class is RunnableWrapper, so the thread runs its task through the wrapper.
        assertEquals(RunnableWrapper.class.getName(), caller.get());

        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        // Two exit records for pids 11 and 12. Filtering by pid 12 returns only the ANR record.
        shadowOf(manager).addApplicationExitInfo("net.branolia.thunder", 11, REASON_CRASH, 1);
        shadowOf(manager).addApplicationExitInfo("net.branolia.thunder", 12, REASON_ANR, 0);
        assertEquals(2, ExitReasonHelper.getProcessExitReasons(manager).size());
        List<ApplicationExitInfo> one = ExitReasonHelper.getProcessExitReasonsForPackage(manager, "net.branolia.thunder", 12);
        assertEquals(1, one.size());
        assertEquals(REASON_ANR, one.get(0).getReason());
        // The static field is reset to 0 right after the read, so other tests do not see 7.
        ReflectionHelpers.setStaticField(SdkExtensions.class, "AD_SERVICES_EXTENSION_INT", 7);
        int version = ExitReasonHelper.getSdkExtensionVersion();
        ReflectionHelpers.setStaticField(SdkExtensions.class, "AD_SERVICES_EXTENSION_INT", 0);
        assertEquals(7, version);

        assertEquals("FirebaseInstallationId(fid=f1, authToken=t1)", new InstallationId("f1", "t1").toString());
    }
}
