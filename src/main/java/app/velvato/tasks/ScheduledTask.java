/*
 * Holds four untyped arguments and a kind code. On run it casts the arguments to the types the
 * chosen branch needs and performs that branch. Most kinds forward straight to a static a method.
 * Kind 2 writes session metadata files, and kind 9 hands an event to a transport backend and
 * reports the outcome through a callback. The kind and the arguments are fixed at construction, so
 * they must agree: a wrong type shows up as a ClassCastException when run is called.
 */
package app.velvato.tasks;

import common.IoUtils;

import metadata.MetadataJson;
import metadata.MetadataStore;

import session.UserMetadata;

import events.EventContext;
import events.Metadata;

import backends.TransportBackend;
import callbacks.ScheduleCallback;
import jobs.DeferredTask;
import scheduling.EventScheduler;
import transport.EventDecoratingBackend;

import com.fyber.fairbid.ads.banner.BannerView;
import com.fyber.fairbid.ads.banner.internal.InternalBannerOptions;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;
import com.fyber.fairbid.bm;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.eo;
import com.fyber.fairbid.fo;
import com.fyber.fairbid.j0_2;
import com.fyber.fairbid.j9;
import com.fyber.fairbid.m1;
import com.fyber.fairbid.m9;
import com.fyber.fairbid.ma;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.p9;
import com.fyber.fairbid.r1_2;
import com.fyber.fairbid.sdk.mediation.FairBidListenerHandler;
import com.fyber.fairbid.sdk.mediation.adapter.vungle.VungleAdapter;
import com.fyber.fairbid.t1;
import com.fyber.fairbid.tf;
import com.fyber.fairbid.x5;
import com.fyber.fairbid.xa;
import com.fyber.fairbid.zb;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;

import org.json.JSONObject;

// Runs one of several deferred calls, selected by kind.
public final class ScheduledTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 9 each have their own case, and any other value takes
     * the default.
     */
    public final int kind;

    /**
     * The four slots have no fixed type. Their meaning depends on kind, as the casts in run show.
     */
    public final Object second;

    public final Object first;

    public final Object third;

    public final Object fourth;

    /**
     * Stores the owner in second and the fetch options in first, so the argument order differs
     * from the slot order. The kind 3 and 4 cases in run read them back that way.
     */
    public ScheduledTask(bm owner, FetchOptions fetchOptions, AdRequest adRequest, Object result, int kind) {
        this.kind = kind;
        this.second = owner;
        this.first = fetchOptions;
        this.third = adRequest;
        this.fourth = result;
    }

    public ScheduledTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 differ only in the type of the third argument, which picks the
                // overload of the static call.
                VungleAdapter.a((FetchOptions) this.first, (VungleAdapter) this.second, (fo) this.third, (SettableFuture) this.fourth);
                return;
            case 1:
                VungleAdapter.a((FetchOptions) this.first, (VungleAdapter) this.second, (eo) this.third, (SettableFuture) this.fourth);
                return;
            case 2:
                UserMetadata userMetadata = (UserMetadata) this.first;
                // Kind 2 expects first to be user metadata, second a session id, third a key map
                // and fourth a rollout list.
                String userId = (String) ((AtomicMarkableReference) userMetadata.userIdReference).getReference();
                String sessionId = (String) this.second;
                MetadataStore store = userMetadata.metadataStore;
                // The user-data file is written only when a user id is set. Otherwise nothing is
                // done to that file.
                if (userId != null) {
                    String currentUserId = (String) ((AtomicMarkableReference) userMetadata.userIdReference).getReference();
                    File userDataFile = store.fileStore.getSessionFile(sessionId, "user-data");
                    BufferedWriter writer = null;
                    try {
                        // The id goes into a JSON object under the key userId and is written with
                        // the store's charset. Write errors are ignored, and the writer is always
                        // closed in finally.
                        JSONObject json = new MetadataJson();
                        json.put("userId", currentUserId);
                        String content = json.toString();
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(userDataFile), MetadataStore.CHARSET));
                        writer.write(content);
                        writer.flush();
                    } catch (Exception ignored) {
                    } finally {
                        IoUtils.closeQuietly(writer);
                    }
                }
                Map map = (Map) this.third;
                // An empty map or an empty list skips its write, so a session with no keys and no
                // rollouts touches neither file.
                if (!map.isEmpty()) {
                    store.writeKeys(sessionId, map, false);
                }
                List list = (List) this.fourth;
                if (!list.isEmpty()) {
                    File rolloutsFile = store.fileStore.getSessionFile(sessionId, "rollouts-state");
                    if (list.isEmpty()) {
                        MetadataStore.deleteFileWithMessage(rolloutsFile, "Rollout state is empty for session: ".concat(String.valueOf(sessionId)));
                        return;
                    }
                    BufferedWriter rolloutsWriter = null;
                    try {
                        String rolloutsJson = MetadataStore.serializeRollouts(list);
                        rolloutsWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rolloutsFile), MetadataStore.CHARSET));
                        rolloutsWriter.write(rolloutsJson);
                        rolloutsWriter.flush();
                    } catch (Exception ex) {
                        // A failed write deletes the rollouts file, so no partly written state is
                        // left for the session.
                        MetadataStore.deleteFile(rolloutsFile);
                    } finally {
                        IoUtils.closeQuietly(rolloutsWriter);
                    }
                    return;
                }
                return;
            case 3:
                // Kinds 3 to 8 and the default pass the four slots, cast as each target expects,
                // to a static a method. No result comes back to run.
                j9.a((j9) this.second, (FetchOptions) this.first, (AdRequest) this.third, this.fourth);
                return;
            case 4:
                m9.a((m9) this.second, (FetchOptions) this.first, (AdRequest) this.third, (p9) this.fourth);
                return;
            case 5:
                r1_2.a((m1) this.first, (List) this.second, (ma) this.third, (r1_2) this.fourth);
                return;
            case 6:
                tf.a((tf) this.first, (zb) this.second, (InternalBannerOptions) this.third, (SettableFuture) this.fourth);
                return;
            case 7:
                x5.a((List) this.first, (ma) this.second, (m1) this.third, (t1) this.fourth);
                return;
            case 8:
                BannerView.a((BannerView) this.first, (MediationRequest) this.second, (AdDisplay) this.third, (xa) this.fourth);
                return;
            case 9:
                // Kind 9 expects a scheduler, the event's context, a callback and the event
                // itself.
                final EventScheduler scheduler = (EventScheduler) this.first;
                final EventContext eventContext = (EventContext) this.second;
                final ScheduleCallback callback = (ScheduleCallback) this.third;
                final Metadata event = (Metadata) this.fourth;
                try {
                    // The backend is looked up by the context's name. The callback gets null on
                    // success, an IllegalArgumentException when no backend has that name, and any
                    // thrown exception otherwise.
                    TransportBackend backend = scheduler.backendRegistry.get(eventContext.backendName);
                    if (backend != null) {
                        // The decorated event, not the original, is what gets stored. The callback
                        // hears null only after runCriticalSection returns.
                        final Metadata decorated = ((EventDecoratingBackend) backend).decorate(event);
                        scheduler.guard.runCriticalSection(new DeferredTask(scheduler, eventContext, decorated, 4));
                        callback.onScheduled(null);
                        return;
                    }
                    String message = "Transport backend '" + eventContext.backendName + "' is not registered";
                    EventScheduler.LOGGER.warning(message);
                    callback.onScheduled(new IllegalArgumentException(message));
                } catch (Exception ex) {
                    EventScheduler.LOGGER.warning("Error scheduling event " + ex.getMessage());
                    callback.onScheduled(ex);
                }
                return;
            default:
                // Any kind outside 0 to 9 lands here, including negative values.
                FairBidListenerHandler.a((MediationStartedListener) this.first, (NetworkAdapter) this.second, (String) this.third, (j0_2) this.fourth);
        }
    }
}
