package persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import categories.Category;

import events.EventContext;
import events.Metadata;

import metrics.DropReason;
import metrics.PayloadError;

import sync.CriticalSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Events are stored in SQLite with their contexts and metadata rows, beside the counts of
// dropped events and the time metrics were last uploaded.
public class EventStore extends SQLiteOpenHelper {
    public final Clock clock;
    public final EventStoreConfig config;

    public EventStore(Context context, String name, Clock clock, EventStoreConfig config) {
        // Schema version 1, and onUpgrade does nothing, while the transport runtime's store
        // migrates between its versions.
        super(context, name, null, 1);
        this.clock = clock;
        this.config = config;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority INTEGER NOT NULL, UNIQUE (backend_name, priority))");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL"
                + " REFERENCES transport_contexts (_id) ON DELETE CASCADE, transport_name TEXT NOT NULL,"
                + " timestamp_ms INTEGER NOT NULL, payload BLOB)");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL"
                + " REFERENCES events (_id) ON DELETE CASCADE, name TEXT NOT NULL, value TEXT NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER PRIMARY KEY)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{clock.getTime()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Runs the function on the database in one transaction and answers its result. */
    public Object inTransaction(Function function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** The store's critical section: the work runs in one transaction. */
    public Object runCriticalSection(CriticalSection section) {
        return inTransaction(db -> section.execute());
    }

    /** Hands the cursor to the function and closes it afterwards. */
    public static Object withCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The ids of the stored events as a SQL list, such as (3,7,9). */
    public static String toIdList(Iterable records) {
        StringBuilder ids = new StringBuilder("(");
        for (Object record : records) {
            if (ids.length() > 1) {
                ids.append(',');
            }
            ids.append(((EventRecord) record).id);
        }
        return ids.append(')').toString();
    }

    /** Up to max events of the context, oldest first, without their metadata rows. */
    public ArrayList<EventRecord> loadEvents(SQLiteDatabase db, EventContext context, int max) {
        // The transport runtime also loads each event's metadata rows into the batch; this stub
        // leaves them empty.
        ArrayList<EventRecord> records = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT e._id, e.transport_name, e.timestamp_ms, e.payload FROM events e"
                        + " JOIN transport_contexts t ON e.context_id = t._id"
                        + " WHERE t.backend_name = ? AND t.priority = ? ORDER BY e._id LIMIT ?",
                new String[]{context.backendName, String.valueOf(context.category.ordinal()), String.valueOf(max)});
        try {
            while (cursor.moveToNext()) {
                Metadata event = new Metadata(cursor.getString(1), cursor.getLong(2), cursor.getBlob(3), new HashMap<>());
                records.add(new EventRecord(cursor.getLong(0), context, event));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Stores the event with its metadata rows under its context, and answers its row id. */
    public long persist(EventContext context, Metadata event) {
        // The config is never read, so unlike the transport runtime, no event is refused when the
        // store is full.
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("backend_name", context.backendName);
        values.put("priority", context.category.ordinal());
        db.insertWithOnConflict("transport_contexts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        long contextId;
        try (Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                new String[]{context.backendName, String.valueOf(context.category.ordinal())})) {
            cursor.moveToFirst();
            contextId = cursor.getLong(0);
        }
        values = new ContentValues();
        values.put("context_id", contextId);
        values.put("transport_name", event.transportName);
        values.put("timestamp_ms", event.timestampMs);
        values.put("payload", event.payload);
        long eventId = db.insertOrThrow("events", null, values);
        for (Map.Entry<String, String> entry : event.values.entrySet()) {
            values = new ContentValues();
            values.put("event_id", eventId);
            values.put("name", entry.getKey());
            values.put("value", entry.getValue());
            db.insertOrThrow("event_metadata", null, values);
        }
        return eventId;
    }

    /** Adds count to the source's dropped events of an invalid payload. */
    public void recordDropped(long count, PayloadError reason, String source) {
        addDropped(source, reason.number, count);
    }

    /** Adds count to the source's dropped events that grew too old. */
    public void recordLogEventDropped(int count, DropReason reason, String source) {
        addDropped(source, reason.number, count);
    }

    private void addDropped(String source, int reason, long count) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", new Object[]{source, reason});
            db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?"
                    + " WHERE log_source = ? AND reason = ?", new Object[]{count, source, reason});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored contexts, one each. */
    public static ArrayList<EventContext> loadContexts(SQLiteDatabase db) {
        ArrayList<EventContext> contexts = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT backend_name, priority FROM transport_contexts ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new EventContext(cursor.getString(0), Category.values()[cursor.getInt(1)]));
            }
        }
        return contexts;
    }
}
