package common;

import java.io.File;

// Stand-in for Crashlytics' file store, which no reachable registry serves: each session's files
// lie in their own folder under the root.
public class FileStore {
    public final File root;

    public FileStore(File root) {
        this.root = root;
    }

    public File getSessionFile(String sessionId, String name) {
        File folder = new File(new File(root, "sessions"), sessionId);
        folder.mkdirs();
        return new File(folder, name);
    }
}
