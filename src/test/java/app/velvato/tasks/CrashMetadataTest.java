/*
 * Checks the JSON files that KeysSerializer and ScheduledTask write for session s1 through one
 * MetadataStore rooted at the Robolectric app's files directory. read() loads a named file from
 * that session folder. Each test deletes the files it has checked and then expects a later run to
 * leave the folder empty.
 */
package app.velvato.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.emoji.TaskRunnable;

import common.FileStore;
import crashlytics.KeysSerializer;
import keys.SessionMetadata;
import metadata.MetadataStore;
import session.UserMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashMetadataTest {
    File root = RuntimeEnvironment.getApplication().getFilesDir();
    File session = new File(root, "sessions/s1");
    MetadataStore store = new MetadataStore(new FileStore(root));

    String read(String name) throws Exception {
        return Files.readString(new File(session, name).toPath());
    }

    @Test
    public void changedKeysAreWrittenOnce() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        // The executor is queued::add, so the test decides when the write runs. Running only the
        // first queued task is enough to store both keys.
        KeysSerializer serializer = new KeysSerializer(new SessionMetadata("s1", store), false, queued::add);
        serializer.setKey("level", "3");
        serializer.setKey("score", "120");
        queued.get(0).run();
        // After that write the pending slot is empty and no keys are marked. The TaskRunnable run
        // below is then expected to write nothing, so the deleted keys file stays gone.
        assertNull(serializer.pendingWrite.get());
        assertFalse(serializer.markedKeys.isMarked());
        assertEquals("{\"score\":\"120\",\"level\":\"3\"}", read("keys"));
        new File(session, "keys").delete();
        new TaskRunnable(serializer, 1).run();
        assertArrayEquals(new String[0], session.list());
    }

    @Test
    public void userMetadataFilesAreWrittenAndAFailedRolloutsWriteLeavesNone() throws Exception {
        UserMetadata user = new UserMetadata(store);
        user.userIdReference.set("u1", false);
        // One run writes three files for the session: user data holding the user id, the custom
        // keys, and the rollout list wrapped under "rollouts".
        new ScheduledTask(user, "s1", Map.of("k", "v"), List.of(Map.of("rolloutId", "r1")), 2).run();
        assertEquals("{\"userId\":\"u1\"}", read("user-data"));
        assertEquals("{\"k\":\"v\"}", read("keys"));
        assertEquals("{\"rollouts\":[{\"rolloutId\":\"r1\"}]}", read("rollouts-state"));
        new File(session, "user-data").delete();
        new File(session, "keys").delete();
        user.userIdReference.set(null, false);
        // With a null user id and an empty key map, no user-data or keys file is expected. A
        // rollout list holding a plain string instead of a map makes the rollouts write fail
        // without leaving a file.
        new ScheduledTask(user, "s1", Map.of(), List.of("not a rollout"), 2).run();
        assertArrayEquals(new String[0], session.list());
    }
}
