package functions;

import android.database.sqlite.SQLiteDatabase;

import persistence.EventStore;
import persistence.Function;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Kind 29 loads every stored transport context.
public class StoreFunction implements Function {
    public final int kind;

    public StoreFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return EventStore.loadContexts((SQLiteDatabase) value);
    }
}
