/*
 * Packs many small callbacks into one class that implements nine listener, factory and sink
 * interfaces. Each interface method casts the two untyped operands, first and second, to the
 * classes it expects, and create, execute and onComplete also branch on type. A caller therefore
 * has to build each instance with the type code and operand classes that match the interface it
 * will be used through; a mismatch surfaces as a ClassCastException at call time. Several methods
 * forward straight to static helpers of other classes, while apply and execute do their own
 * database work on an EventStore.
 */
package app.ads;

import app.identity.AppConfig;
import app.identity.TaskDispatcher;
import callbacks.MediationCallback;
import categories.Category;
import components.ComponentFactory;
import components.RequestTask;
import consent.ConsentInfoUpdateListener;
import di.Injector;
import events.EventContext;
import events.Metadata;
import events.MetadataBuilder;
import metrics.PayloadError;
import persistence.EventParam;
import persistence.EventRecord;
import persistence.EventStore;
import persistence.Function;
import persistence.VersionExtractor;
import sinks.ResultSink;
import sinks.SinkEvent;
import sync.CriticalSection;
import upload.PayloadStore;
import versions.Payload;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;
import android.view.View;

import com.fyber.fairbid.ads.Banner;
import com.fyber.fairbid.ads.banner.BannerOptions;
import com.fyber.fairbid.ads.banner.BannerView;
import com.fyber.fairbid.common.banner.BannerWrapper;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.h3_2;
import com.fyber.fairbid.internal.ActivityProvider;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.mediation.adapter.AdapterPool;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.r8;
import com.fyber.fairbid.t5;
import com.fyber.fairbid.xa;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbi;
import com.google.android.gms.internal.consent_sdk.zzbj;
import com.google.android.gms.internal.consent_sdk.zzbk;
import com.google.android.gms.internal.consent_sdk.zzco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ActionRouter implements ConsentInfoUpdateListener, ComponentFactory, t5, h3_2,
        BannerWrapper.OnSizeChangeListener, CriticalSection, Function, SettableFuture.Listener, ResultSink {
    /**
     * Selects the behavior in create, execute and onComplete; the other methods ignore it.
     */
    public final int type;
    /**
     * The class of each operand depends on the method and type, and it is cast on every call
     * without being checked first.
     */
    public final Object first;
    public final Object second;

    public ActionRouter(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * With type 1, builds a Payload from first as a String and from the version that the
     * VersionExtractor in second extracts from the injected Context. Any other type returns the
     * RequestTask's factory output, built inside a trace section named by first.
     */
    @Override
    public final Object create(Injector injector) {
        switch (type) {
            case 1:
                Context context = (Context) injector.get(Context.class);
                return new Payload((String) first, ((VersionExtractor) second).extract(context));
            default:
                String TAG = (String) first;
                RequestTask task = (RequestTask) second;
                try {
                    Trace.beginSection(TAG);
                    return task.factory.create(injector);
                } finally {
                    // endSection runs in finally so the section opened above is closed even when
                    // the factory throws, which keeps begin and end calls paired on this thread.
                    Trace.endSection();
                }
        }
    }

    @Override
    public final void a(ActivityProvider activityProvider, MediationRequest mediationRequest) {
        BannerView.a((BannerView) first, (r8) second, activityProvider, mediationRequest);
    }

    /**
     * Unboxing obj throws a NullPointerException if the consumer is given null.
     */
    @Override
    public final void accept(Object obj) {
        Banner.a((BannerOptions) first, (Activity) second, ((Integer) obj).intValue());
    }

    /**
     * Loads one batch of events and attaches their stored metadata. Example with batchSize 10: if
     * 6 events of the context's own category load, the loop asks the next category for at most 4,
     * then the rest for whatever room is left.
     */
    @Override
    public final Object apply(Object obj) {
        SQLiteDatabase db = (SQLiteDatabase) obj;
        EventStore store = (EventStore) first;
        EventContext context = (EventContext) this.second;
        int index = 0;

        ArrayList records = store.loadEvents(db, context, store.config.batchSize);
        Category[] categoryArr = Category.values();
        int length = categoryArr.length;

        // Fill the remaining batch with events of the other categories
        while (index < length) {
            Category other = categoryArr[index];
            // The context's own category was loaded above, so it is skipped here, and the others
            // are tried in enum order.
            if (other != context.category) {
                int maxRecords = store.config.batchSize - records.size();
                // Stops as soon as the batch is full, so later categories are not queried.
                if (maxRecords <= 0) {
                    break;
                }
                records.addAll(store.loadEvents(db, context.withCategory(other), maxRecords));
            }
            index++;
        }

        HashMap paramsById = new HashMap();
        // Builds a comma-separated id list; for example, ids 3, 7 and 9 give event_id IN (3,7,9).
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < records.size(); i++) {
            sb.append(((EventRecord) records.get(i)).id);
            if (i < records.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');

        // One query returns every metadata row for the batch, and the rows are grouped by event id
        // into sets of name/value pairs.
        Cursor cursor = db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set set = (Set) paramsById.get(eventId);
                if (set == null) {
                    set = new HashSet();
                    paramsById.put(eventId, set);
                }
                set.add(new EventParam(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }

        ListIterator iterator = records.listIterator();
        while (iterator.hasNext()) {
            EventRecord record = (EventRecord) iterator.next();
            // An event with no metadata rows keeps its record unchanged.
            if (!paramsById.containsKey(Long.valueOf(record.id))) {
                continue;
            }

            // The metadata is rebuilt from the record's own metadata plus the stored params. The
            // record is then replaced in place through the iterator, so the list keeps the order
            // in which events were loaded.
            MetadataBuilder metadataBuilder = record.metadata.toBuilder();
            long eventId = record.id;
            Set<EventParam> params = (Set<EventParam>) paramsById.get(eventId);
            for (EventParam param : params) {
                metadataBuilder.put(param.name, param.value);
            }
            Metadata metadata = metadataBuilder.build();

            iterator.set(new EventRecord(eventId, record.context, metadata));
        }
        return records;
    }

    /**
     * Type 5 deletes the given events from the events table. Any other type records a dropped
     * payload with INVALID_PAYLOD for each map entry, passing the entry's value and key.
     */
    @Override
    public final Object execute() {
        switch (type) {
            case 5:
                EventStore eventStore = ((PayloadStore) first).eventStore;
                // Fails at once with a NullPointerException if the PayloadStore has no EventStore.
                Objects.requireNonNull(eventStore);

                Iterable records = (Iterable) second;
                // An empty iterable skips the delete entirely, so no statement is compiled or run.
                if (records.iterator().hasNext()) {
                    String deleteQuery = "DELETE FROM events WHERE " + "_id" + " in " + EventStore.toIdList(records);
                    eventStore.getDatabase().compileStatement(deleteQuery).execute();
                }
                return null;
            default:
                PayloadStore store = (PayloadStore) first;
                for (Map.Entry<String, Integer> entry : ((Map<String, Integer>) second).entrySet()) {
                    store.metricsStore.recordDropped(entry.getValue(), PayloadError.INVALID_PAYLOD, entry.getKey());
                }
                return null;
        }
    }

    /**
     * Delivers each event to the first sink and then to the second; if the first throws, the
     * second gets nothing.
     */
    @Override
    public final void deliver(SinkEvent sinkEvent) {
        ((ResultSink) first).deliver(sinkEvent);
        ((ResultSink) second).deliver(sinkEvent);
    }

    /**
     * Types 9 and 10 forward to their own handlers, and any other type casts the result to Boolean
     * for AdapterPool.c.
     */
    @Override
    public final void onComplete(Object result, Throwable error) {
        switch (type) {
            case 9:
                AdDisplay.a((ActivityProvider) first, (ActivityProvider.a_2) second, (Boolean) result, error);
                return;
            case 10:
                MediationManager.a((MediationManager) first, (MediationCallback) second, (xa) result, error);
                return;
            default:
                AdapterPool.c((AdapterPool) first, (NetworkAdapter) second, (Boolean) result, error);
                return;
        }
    }

    /**
     * After the consent info update, hands straight over to ConsentInitializer with a null form
     * result when ads can already be requested. Otherwise it passes the consent SDK call two
     * callbacks that both wrap the same initializer.
     */
    @Override
    public final void onConsentInfoUpdateSuccess() {
        AppConfig config = (AppConfig) first;
        // getClass() is called only so that a null first throws a NullPointerException here.
        config.getClass();

        ConsentInitializer initializer = new ConsentInitializer((TaskDispatcher) second);
        Activity activity = (Activity) config.activity;
        if (zza.zza(activity).zzb().canRequestAds()) {
            initializer.onFormDismissed(null);
            return;
        }

        // Show the consent form if one is required
        zzbk instance = zza.zza(activity).zzc();
        zzco.zza();
        instance.zzb(new zzbi(activity, initializer), new zzbj(initializer));
    }

    @Override
    public final void onSizeChange(int width, int height) {
        BannerView.a((BannerView) first, (View) second, width, height);
    }
}
