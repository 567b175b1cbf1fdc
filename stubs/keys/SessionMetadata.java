package keys;

import crashlytics.KeyDataStore;

// Stand-in for Crashlytics' session metadata, which no reachable registry serves: the session and
// the store that its keys are written to.
public class SessionMetadata {
    public final String sessionId;
    public final KeyDataStore store;

    public SessionMetadata(String sessionId, KeyDataStore store) {
        this.sessionId = sessionId;
        this.store = store;
    }
}
