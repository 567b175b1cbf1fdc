package callbacks;

import android.database.Cursor;

import emojicompat.MetadataRepo;

import metrics.ClientMetrics;

import persistence.EventStore;
import persistence.Function;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Kind 7 reads the rows of log_event_dropped (source, reason, count) into the map by source and
// reason, clears the table, and answers them as client metrics.
public class CursorHandler implements Function {
    public final EventStore store;
    public final Map<Object, Object> map;
    public final MetadataRepo builder;
    public final int kind;

    public CursorHandler(EventStore store, Map<Object, Object> map, MetadataRepo builder, int kind) {
        this.store = store;
        this.map = map;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        Cursor cursor = (Cursor) value;
        Map<String, Map<Integer, Long>> dropped = new HashMap<>();
        while (cursor.moveToNext()) {
            Map<Integer, Long> reasons = dropped.computeIfAbsent(cursor.getString(0), source -> new HashMap<>());
            reasons.put(cursor.getInt(1), cursor.getLong(2));
        }
        map.putAll(dropped);
        store.getDatabase().delete("log_event_dropped", null, null);
        return new ClientMetrics(dropped);
    }
}
