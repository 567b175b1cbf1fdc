package crashlytics;

import java.util.Map;

// Stand-in for Crashlytics' key store, which no reachable registry serves: it writes a session's
// custom keys.
public interface KeyDataStore {
    void writeKeyData(String sessionId, Map<String, String> keys, boolean isInternal);
}
