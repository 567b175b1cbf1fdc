/*
 * Implements many callback interfaces in one class, where type picks the behaviour inside
 * whichever interface method is called and payload is cast to what that behaviour needs. It covers
 * completion listeners, a component factory, cursor and event transforms, handing committed
 * keyboard content to a view, database jobs on an event store run as critical sections, task
 * continuations and a consent failure handler. The types are linked to each other: type 20 builds
 * a type 23 instance to record dropped events through apply, and TaskRunnable id 25 runs type 22
 * through execute. A type only has meaning for the method it is called through, and a wrong
 * payload type fails the cast.
 */
package app.identity

import android.app.ApplicationExitInfo
import android.content.ClipData
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputConnection

import app.ads.AdsInitListener

import callbacks.CursorHandler

import com.fyber.fairbid.bb
import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.e7
import com.fyber.fairbid.i7
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.MediationManager
import com.fyber.fairbid.mediation.adapter.AdapterPool
import com.fyber.fairbid.mediation.pmn.ProgrammaticNetworkInfo
import com.fyber.fairbid.qg
import com.fyber.fairbid.rk
import com.fyber.fairbid.sdk.mediation.data.AdapterStatusRepository
import com.fyber.fairbid.sdk.placements.WaterfallAuditResult
import com.fyber.fairbid.u2_2
import com.fyber.fairbid.w1
import com.fyber.fairbid.xa
import com.fyber.fairbid.xi
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.internal.consent_sdk.zzj
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import components.ComponentFactory
import components.QualifiedKey

import consent.ConsentFormResult
import consent.ConsentInfoUpdateFailureListener

import contentinfo.ContentInfoBuilderApi31

import di.Injector

import emojicompat.MetadataRepo

import firebase.RequestConfig
import firebase.UserAgentPublisher

import functions.StoreFunction

import heartbeat.HeartBeatConsumer
import heartbeat.HeartBeatController

import inputmethod.ContentInfoImpl

import metrics.ClientMetrics
import metrics.DropReason

import persistence.Function
import persistence.EventStore

import platform.AppInstance

import runtime.TransportContext

import scheduling.Uploader
import scheduling.WorkInitializer

import sessions.SessionEvent
import sessions.SessionEvents

import sync.CriticalSection

import transport.PayloadTransformer

import view.ContentInfoBuilder
import view.ContentInfoBuilderImpl
import view.ViewCompat

import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

import kotlin.jvm.functions.Function1

import net.branolia.thunder.ThunderActivity
import net.branolia.thunder.ThunderApp

class TaskDispatcher(@JvmField val payload: Any?, val type: Int) : Continuation<Any?, Any?>,
    SettableFuture.Listener<Any?>, ConsentInfoUpdateFailureListener, ComponentFactory, PayloadTransformer,
    OnSuccessListener<Any?>, Logger.a_2, CriticalSection, Function {

    /**
     * Passes the result and error on to the handler for the type; any type not listed goes to
     * AdapterPool.b.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onComplete(t: Any?, u: Throwable?) {
        when (type) {
            2 -> AdapterStatusRepository.a(payload as AdapterStatusRepository, t as List<Nothing>?, u)
            11 -> e7.a(payload as e7, t as u2_2?, u)
            12 -> i7.a(payload as i7, t as Void?, u)
            13 -> qg.a(payload as qg, t as Boolean?, u)
            14 -> rk.a(payload as rk, t as ProgrammaticNetworkInfo?, u)
            18 -> xi.a(payload as xi, t as xa?, u)
            24 -> AdDisplay.a(payload as AdDisplay, t as DisplayResult?, u)
            26 -> MediationManager.a(payload as MediationManager, t as Boolean?, u)
            else -> AdapterPool.b(payload as AdapterPool, t as Boolean?, u)
        }
    }

    /**
     * Type 8 builds a HeartBeatController from the injector, using payload as the qualifier key
     * for its executor; any other type returns payload itself as a ready-made instance.
     */
    override fun create(injector: Injector): Any? {
        return when (type) {
            8 -> HeartBeatController(
                injector.get(Context::class.java) as Context,
                (injector.get(AppInstance::class.java) as AppInstance).persistenceKey,
                injector.setOf(HeartBeatConsumer::class.java),
                injector.getProvider(UserAgentPublisher::class.java),
                injector.getQualified(payload as QualifiedKey) as Executor
            )
            else -> payload
        }
    }

    /**
     * Type 9 encodes a session event as UTF-8 bytes. Other types read the cursor from the type 20
     * query and return null.
     */
    override fun apply(t: Any?): Any? {
        return when (type) {
            9 -> {
                val event = t as SessionEvent
                SessionEvents.SESSION_EVENT_ENCODER.encode(event).toByteArray(Charsets.UTF_8)
            }
            else -> {
                val cursor = t as Cursor
                val store = payload as EventStore
                // Each row holds the number of expired events and their transport name.
                while (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    val transportName = cursor.getString(1)
                    // For example, a row of 5 and transport t records 5 events dropped for t as
                    // too old.
                    store.recordLogEventDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                }
                null
            }
        }
    }

    /**
     * Wraps content committed by an input method into a ContentInfo and gives it to the payload
     * view. Returns true only when the view takes all of it, and returns false when the read
     * permission request fails.
     */
    fun commitContent(info: RequestConfig, flags: Int, opts: Bundle?): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        var extras = opts
        // The flag asks for read permission on the content URI.
        if (sdkInt >= 25 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (info.impl as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                return false
            }

            val inputContentInfo = (info.impl as ContentInfoImpl).inputContentInfo
            // The caller's bundle is copied rather than changed, and the platform input content
            // info is added to the copy under the compat key.
            val compatInputContentInfo = if (opts == null) Bundle() else Bundle(opts)
            extras = compatInputContentInfo

            compatInputContentInfo.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }

        val impl = info.impl as ContentInfoImpl
        val clip: ClipData =
            ClipData(
                impl.description, ClipData.Item(
                    impl.contentUri
                )
            )

        // The source marks content coming from an input method.
        val builder: ContentInfoBuilder
        // On API 31 and later a builder for the platform ContentInfo is used; earlier versions use
        // the compat builder with its fields set directly.
        if (sdkInt >= 31) {
            builder = ContentInfoBuilderApi31(clip, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val fallbackBuilder = ContentInfoBuilderImpl()
            builder = fallbackBuilder
            fallbackBuilder.clip = clip
            fallbackBuilder.source = ContentInfo.SOURCE_INPUT_METHOD
        }

        builder.setLinkUri(impl.linkUri)
        builder.setExtras(extras)
        val content = builder.build()

        // performReceiveContent returns the part the view did not consume, so null means all of it
        // was taken.
        return ViewCompat.performReceiveContent(payload as View, content) == null
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? {
        return when (type) {
            19 -> {
                val store = payload as EventStore
                // Type 19 reads all dropped-event counts inside one transaction, and CursorHandler
                // turns the rows into ClientMetrics.
                val builder = MetadataRepo(9)
                val map = HashMap<Any?, Any?>()
                val database = store.database
                database.beginTransaction()
                val metrics = try {
                    val result = EventStore.withCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        CursorHandler(store, map, builder, 7)
                    ) as ClientMetrics
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                metrics
            }
            20 -> {
                val store = payload as EventStore
                // For example, with time 1,000,000 and cleanUpAgeMs 600,000, events older than
                // 400,000 are counted per transport, recorded as dropped and then deleted. Both
                // steps share one transaction, and the number of deleted rows is returned.
                val cutoff = store.clock.time - store.config.cleanUpAgeMs
                val database = store.database
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    EventStore.withCursor(
                        database.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            args
                        ),
                        TaskDispatcher(store, 23)
                    )
                    val count = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                deleted
            }
            21 -> {
                val store = (payload as Uploader).metricsStore
                val database = store.database
                database.beginTransaction()
                // Dropped counts are cleared and the upload time is stamped together; if either
                // statement throws, endTransaction runs without success being set, so SQLite rolls
                // both back.
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.time)
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            else -> {
                val initializer = payload as WorkInitializer

                // The remaining types load transport contexts through the store's transaction
                // helper and schedule each one again with the arguments 1 and false.
                val contexts = initializer.store.inTransaction(StoreFunction(29)) as Iterable<TransportContext>

                contexts.forEach { context ->
                    initializer.scheduler.schedule(context, 1, false)
                }

                null
            }
        }
    }

    /**
     * Returns a string built from payload; type 15 reads exit info, type 16 reads an xa, and any
     * other type reads a waterfall audit result.
     */
    override fun a(): String {
        return when (type) {
            15 -> w1.b(payload as ApplicationExitInfo)
            16 -> xi.a(payload as xa)
            else -> xi.a(payload as WaterfallAuditResult)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(t: Any?) {
        bb.a(payload as Function1<Any?, Boolean>, t)
    }

    override fun then(task: Task<Any?>): Any? {
        return when (type) {
            0 -> {
                payload as ReportCoordinator

                // Type 0 deletes the report file when the task succeeds and returns true, and
                // returns false otherwise.
                if (task.isSuccessful) {
                    val report = task.result as SessionReport
                    report.reportFile.delete()
                    true
                } else {
                    false
                }
            }
            1 -> {
                (payload as CountDownLatch).countDown()
                null
            }
            // Type 3 chains tasks by returning the callable's task; other types run the runnable
            // and return a task already completed with null.
            3 -> (payload as Callable<*>).call() as Task<*>
            else -> {
                (payload as Runnable).run()
                Tasks.forResult<Any?>(null)
            }
        }
    }

    override fun onConsentInfoUpdateFailure(consentInformation: ConsentFormResult) {
        // The payload is another TaskDispatcher whose own payload is the activity.
        val thunderActivity = (this.payload as TaskDispatcher).payload as ThunderActivity

        val app = thunderActivity.app

        val canRequestAds = (ThunderApp.config.consentInformation as zzj).canRequestAds()

        if (canRequestAds) {
            // Even after a failed consent update, ads start when they may be requested.
            // getAndSet(true) lets only the first caller initialize the mobile ads SDK.
            if (!app.adsInitialized.getAndSet(true)) {
                MobileAds.initialize(app, AdsInitListener())
            }
        }
    }
}
