package metadata;

import common.FileStore;
import common.IoUtils;

import crashlytics.KeyDataStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

// Stand-in for Crashlytics' metadata file store, which no reachable registry serves: a session's
// keys and rollouts are written as JSON files in its folder.
public class MetadataStore implements KeyDataStore {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public final FileStore fileStore;

    public MetadataStore(FileStore fileStore) {
        this.fileStore = fileStore;
    }

    /** Writes the keys to the session's keys file, or its internal-keys file; a failed write leaves none. */
    public void writeKeys(String sessionId, Map<String, String> keys, boolean isInternal) {
        File file = fileStore.getSessionFile(sessionId, isInternal ? "internal-keys" : "keys");
        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), CHARSET));
            writer.write(new JSONObject(keys).toString());
            writer.flush();
        } catch (IOException e) {
            deleteFile(file);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    @Override
    public void writeKeyData(String sessionId, Map<String, String> keys, boolean isInternal) {
        writeKeys(sessionId, keys, isInternal);
    }

    /** The rollouts, each a map of its fields, as {"rollouts": [...]}. */
    public static String serializeRollouts(List rollouts) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object rollout : rollouts) {
            JSONObject item = new JSONObject();
            for (Map.Entry<?, ?> field : ((Map<?, ?>) rollout).entrySet()) {
                item.put(String.valueOf(field.getKey()), field.getValue());
            }
            array.put(item);
        }
        return new JSONObject().put("rollouts", array).toString();
    }

    public static void deleteFileWithMessage(File file, String message) {
        if (file.exists() && file.delete()) {
            android.util.Log.i("FirebaseCrashlytics", message);
        }
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
