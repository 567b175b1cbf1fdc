package crashlytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Stand-in for Crashlytics' custom keys, which no reachable registry serves.
public class KeysMap {
    private final Map<String, String> keys = new HashMap<>();

    public synchronized Map<String, String> getKeys() {
        return Collections.unmodifiableMap(new HashMap<>(keys));
    }

    public synchronized boolean setKey(String key, String value) {
        // Unlike Crashlytics, there is no key count limit or trimming, and a null value throws.
        return !value.equals(keys.put(key, value));
    }
}
