/*
 * Tests an SQLite event store through the tasks that act on it: building a batch for one context,
 * deleting sent events, counting dropped events, clearing out expired events, rescheduling stored
 * contexts, and storing events that a scheduler has decorated. The clock reads the field now, so
 * age-based cleanup gives fixed results. Assertions read the database directly with SQL against
 * the events, event_metadata, log_event_dropped and global_log_event_state tables. Each test
 * closes the store afterwards.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.emoji.TaskRunnable;
import app.identity.TaskDispatcher;
import app.velvato.tasks.ScheduledTask;

import callbacks.ScheduleCallback;
import categories.Category;
import events.EventContext;
import events.Metadata;
import metrics.ClientMetrics;
import persistence.Clock;
import persistence.EventRecord;
import persistence.EventStore;
import persistence.EventStoreConfig;
import runtime.TransportContext;
import scheduling.EventScheduler;
import scheduling.Uploader;
import scheduling.WorkInitializer;
import scheduling.WorkScheduler;
import transport.EventDecoratingBackend;
import upload.PayloadStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    /**
     * Mutable so a test can move the clock, as the cleanup test does before the metrics reset.
     */
    long now = 100000;
    EventStore store = new EventStore(RuntimeEnvironment.getApplication(), null, new Clock() {
        @Override
        public long getTime() {
            return now;
        }
    }, new EventStoreConfig(3, 30000));
    SQLiteDatabase db = store.getDatabase();
    EventContext cct = new EventContext("cct", Category.DEFAULT);

    /**
     * Stores one event with no payload bytes and returns its row id, which the tests compare with
     * the ids of returned records.
     */
    long put(EventContext context, String transport, long time, Map<String, String> values) {
        return store.persist(context, new Metadata(transport, time, null, values));
    }

    @After
    public void close() {
        store.close();
    }

    String query(String sql) {
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    @Test
    public void batchTakesOwnCategoryFirstAndJoinsMetadata() {
        // Only events named "cct" can join the batch. The "fll" event never appears, whatever its
        // time.
        put(cct.withCategory(Category.HIGHEST), "t", 1, Map.of());
        long other = put(cct.withCategory(Category.VERY_LOW), "t", 2, Map.of("x", "y"));
        put(new EventContext("fll", Category.DEFAULT), "t", 3, Map.of());
        long first = put(cct, "t", 4, Map.of("k", "v", "n", "1"));
        long plain = put(cct, "t", 5, Map.of());
        List<EventRecord> batch = (List<EventRecord>) store.inTransaction(new ActionRouter(0, store, cct));
        // The batch holds 3 events: the two DEFAULT ones first, in insertion order, then the
        // VERY_LOW one. The HIGHEST event is left out.
        assertEquals(3, batch.size());
        assertEquals(List.of(first, plain, other), List.of(batch.get(0).id, batch.get(1).id, batch.get(2).id));
        // The metadata rows are joined back onto each record. An event without metadata gets an
        // empty map.
        assertEquals(Map.of("k", "v", "n", "1"), batch.get(0).metadata.values);
        assertEquals(Map.of(), batch.get(1).metadata.values);
        assertEquals(Map.of("x", "y"), batch.get(2).metadata.values);
        assertEquals(Category.VERY_LOW, batch.get(2).context.category);
    }

    @Test
    public void sentEventsAreDeleted() {
        long sent = put(cct, "t", 1, Map.of("k", "v"));
        long kept = put(cct, "t", 2, Map.of("k", "w"));
        PayloadStore stores = new PayloadStore(store, store);
        // An empty list of sent records deletes nothing, so both rows remain.
        store.runCriticalSection(new ActionRouter(5, stores, List.of()));
        assertEquals("2", query("SELECT COUNT(*) FROM events"));
        // Loads one record, the earlier event. Deleting it also removes its metadata, so only the
        // kept id and its value "w" remain.
        List<EventRecord> records = store.loadEvents(db, cct, 1);
        store.runCriticalSection(new ActionRouter(5, stores, records));
        assertEquals(sent, records.get(0).id);
        assertEquals(kept + " w", query("SELECT group_concat(_id) || ' ' || (SELECT group_concat(value) FROM event_metadata) FROM events"));
    }

    @Test
    public void dropCountsAreReadAndCleared() {
        PayloadStore stores = new PayloadStore(null, store);
        // Each run adds its counts under reason 5, so "a" reaches 2 + 3 = 5.
        new ActionRouter(6, stores, Map.of("a", 2, "b", 1)).execute();
        new ActionRouter(6, stores, Map.of("a", 3)).execute();
        // A MESSAGE_TOO_OLD drop is stored under reason 1, kept apart from reason 5.
        store.recordLogEventDropped(4, metrics.DropReason.MESSAGE_TOO_OLD, "a");
        // Reading the metrics returns the counts per source and per reason, and empties the table.
        ClientMetrics metrics = (ClientMetrics) store.runCriticalSection(new TaskDispatcher(store, 19));
        assertEquals(Map.of("a", Map.of(5, 5L, 1, 4L), "b", Map.of(5, 1L)), metrics.droppedBySource);
        assertEquals("0", query("SELECT COUNT(*) FROM log_event_dropped"));
    }

    @Test
    public void cleanUpRecordsAndDeletesExpiredEventsThenMetricsReset() {
        put(cct, "x", 8000, Map.of());
        put(cct, "y", 20000, Map.of());
        put(cct, "x", 69999, Map.of());
        put(cct, "x", 70000, Map.of());
        put(cct, "y", 100000, Map.of());
        // Events are kept only if they are at most 30000 ms old. With now = 100000 the cutoff is
        // 70000, so 8000, 20000 and 69999 are deleted, and the result 3 is that count.
        assertEquals(3, store.runCriticalSection(new TaskDispatcher(store, 20)));
        assertEquals("70000,100000", query("SELECT group_concat(timestamp_ms) FROM events"));
        // Each expired event is recorded as a reason-1 drop for its transport: x twice (8000 and
        // 69999), y once.
        assertEquals("x 1 2,y 1 1", query("SELECT group_concat(log_source || ' ' || reason || ' ' || events_dropped_count)"
                + " FROM log_event_dropped"));
        now = 123456;
        // The metrics reset empties the drop table and stores the current clock time as the last
        // upload time.
        store.runCriticalSection(new TaskDispatcher(new Uploader(store), 21));
        assertEquals("0 123456", query("SELECT (SELECT COUNT(*) FROM log_event_dropped) || ' ' || group_concat(last_metrics_upload_ms)"
                + " FROM global_log_event_state"));
    }

    @Test
    public void rescheduleSchedulesEveryStoredContextOnce() {
        EventContext high = cct.withCategory(Category.HIGHEST);
        EventContext fll = new EventContext("fll", Category.DEFAULT);
        put(cct, "t", 1, Map.of());
        put(high, "t", 2, Map.of());
        put(cct, "t", 3, Map.of());
        put(fll, "t", 4, Map.of());
        List<List<Object>> calls = new ArrayList<>();
        WorkScheduler scheduler = new WorkScheduler() {
            @Override
            public void schedule(TransportContext context, int attempt, boolean force) {
                calls.add(List.of(context, attempt, force));
            }
        };
        new TaskRunnable(new WorkInitializer(store, store, scheduler), 25).run();
        // Every stored context is scheduled once, with attempt 1 and force false, in the order it
        // was first stored. The second DEFAULT "cct" event adds no call.
        assertEquals(List.of(List.of(cct, 1, false), List.of(high, 1, false), List.of(fll, 1, false)), calls);
    }

    @Test
    public void scheduledEventIsStoredAsDecoratedOrRefused() {
        List<Exception> told = new ArrayList<>();
        ScheduleCallback callback = told::add;
        // The backend adds "deco"="1" to the event before it is stored.
        EventDecoratingBackend backend = event -> event.toBuilder().put("deco", "1").build();
        EventScheduler scheduler = new EventScheduler(Map.of("cct", backend), store);
        Metadata event = new Metadata("t", 7, new byte[]{1}, Map.of("k", "v"));
        // Both events use the same Metadata. The run for the unknown backend "none" stores
        // nothing.
        new ScheduledTask(scheduler, cct, callback, event, 9).run();
        new ScheduledTask(scheduler, new EventContext("none", Category.DEFAULT), callback, event, 9).run();
        // The callback gets null on success and an IllegalArgumentException when no backend
        // matches the context.
        assertNull(told.get(0));
        assertTrue(told.get(1) instanceof IllegalArgumentException);
        assertEquals("t 7 k=v deco=1", query("SELECT group_concat(transport_name || ' ' || timestamp_ms) || ' '"
                + " || (SELECT group_concat(name || '=' || value, ' ') FROM event_metadata) FROM events"));
    }
}
