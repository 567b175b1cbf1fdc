package common;

import java.io.Closeable;
import java.io.IOException;

// Stand-in for Crashlytics' IO helper, which no reachable registry serves.
public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
