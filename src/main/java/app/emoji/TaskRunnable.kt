/*
 * Runs one action chosen by taskId, casting target to the type that action needs, so each id only
 * works with a target of the matching type and a mismatch fails the cast with ClassCastException.
 * Most ids just hand target to a call elsewhere. A few carry their own logic: building an emoji
 * typeface and metadata and reporting it to the loader's callback, writing marked key data to a
 * store, sending process-wide pause and stop lifecycle events, and running a pending runnable
 * once. Id 25 links to TaskDispatcher type 22, which reschedules stored transport contexts.
 */
package app.emoji

import app.identity.TaskDispatcher

import activity.PendingReport
import activity.PendingRunnable

import android.app.AlertDialog
import android.os.Trace

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.P_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.fyber.fairbid.ads.FairBidListener
import com.fyber.fairbid.ads.banner.BannerView
import com.fyber.fairbid.adtransparency.interceptors.MetadataStore
import com.fyber.fairbid.adtransparency.interceptors.mintegral.MintegralInterceptor
import com.fyber.fairbid.b1_2
import com.fyber.fairbid.ca
import com.fyber.fairbid.f2_2
import com.fyber.fairbid.mediation.abstr.NetworkAdapter
import com.fyber.fairbid.mediation.adapter.AdapterPool
import com.fyber.fairbid.mj
import com.fyber.fairbid.p8
import com.fyber.fairbid.pb
import com.fyber.fairbid.pl
import com.fyber.fairbid.q0
import com.fyber.fairbid.qb
import com.fyber.fairbid.qd
import com.fyber.fairbid.sdk.mediation.FairBidListenerHandler
import com.fyber.fairbid.sdk.mediation.data.AdapterStatusRepository
import com.fyber.fairbid.yf
import com.fyber.fairbid.yl
import com.fyber.fairbid.z0_2

import crashlytics.KeysSerializer

import emojicompat.MetadataRepo

import fontloader.FontLoadCallback

import fontloader.FontMetadataLoader

import graphics.TypefaceFactory

import metadata.MetadataReader

import scheduling.WorkInitializer

import updates.StateUpdater

import java.util.concurrent.ExecutorService

class TaskRunnable(val target: Any?, val taskId: Int) : Runnable {

    /**
     * Fetches the font, builds the typeface and emoji metadata, then reports either onLoaded or
     * onFailed to the loader's callback under loader.lock and calls cleanUp in both cases.
     */
    private fun buildEmojiTypeface() {
        val loader = target as FontMetadataLoader

        // If no callback is set there is nobody to report to, so the method returns before
        // fetching a font and without calling cleanUp.
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }

        try {
            val font = loader.retrieveFontInfo()
            val resultCode: Int = font.resultCode

            if (resultCode == 2) {
                // Only passes through the lock; the result still counts as a failure below.
                synchronized(loader.lock) {
                }
            }

            // Any non-zero code, including 2 from the step above, becomes an exception that the
            // outer catch passes to onFailed.
            if (resultCode != 0) {
                throw java.lang.RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }

            // Builds the typeface from the fetched font and reads its emoji metadata.
            val result = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = TypefaceFactory.impl.createFromFontInfo(loader.context, arrayOf(font), 0)
                val buffer = FontLoadCallback.mapFile(loader.context, font.uri)
                // A font file that cannot be mapped or a typeface that cannot be created both end
                // in the same failure path.
                if ((buffer == null) || (typeface == null)) {
                    throw java.lang.RuntimeException("Unable to open file.")
                } else {
                    try {
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        MetadataRepo(typeface, MetadataReader.read(buffer))
                    } finally {
                        Trace.endSection()
                    }
                }
            } finally {
                // The outer trace section is closed even when the inner step throws, so begin and
                // end calls stay paired.
                Trace.endSection()
            }

            // The callback is read again under the lock and may now be null, in which case the
            // result is dropped but cleanUp still runs.
            synchronized(loader.lock) {
                loader.callback?.onLoaded(result)
            }
            loader.cleanUp()
        } catch (e: Throwable) {
            synchronized(loader.lock) {
                loader.callback?.onFailed(e)
            }
            loader.cleanUp()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskId) {
            0 -> AdapterStatusRepository.a(target as AdapterStatusRepository)
            1 -> {
                val serializer = target as KeysSerializer
                val pendingWrite = serializer.pendingWrite
                var keyData: Map<String, String>? = null
                // The pending marker is cleared first. Then, under the serializer's monitor, the
                // keys are taken only if the reference is marked, and the mark is reset to false
                // while the same reference is kept.
                pendingWrite.set(null)
                synchronized(serializer) {
                    if (serializer.markedKeys.isMarked) {
                        keyData = serializer.markedKeys.reference.keys
                        val markedKeys = serializer.markedKeys
                        markedKeys.set(markedKeys.reference, false)
                    }
                }
                // The write runs outside the lock on the snapshot taken above; when nothing was
                // marked, nothing is written.
                val data = keyData
                if (data != null) {
                    val owner = serializer.metadata
                    owner.store.writeKeyData(owner.sessionId, data, serializer.isInternal)
                }
            }
            2 -> buildEmojiTypeface()
            3 -> (target as StateUpdater).update(false)
            4 -> {
                val owner = target as ProcessLifecycleOwner
                val resumedCount = owner.resumedCounter
                val registry = owner.registry
                // ON_PAUSE is sent only when no activity is resumed, and ON_STOP only when none is
                // started and a pause was already sent; for example, resumed 0 and started 1 sends
                // only ON_PAUSE.
                if (resumedCount == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            5 -> b1_2.a(target as b1_2)
            6 -> ca.a(target as ca)
            7 -> f2_2.a(target as f2_2)
            8 -> NetworkAdapter.a(target as NetworkAdapter)
            9 -> mj.a(target as mj)
            // Tasks already queued still run, but the executor takes no new ones.
            10 -> (target as ExecutorService).shutdown()
            11 -> p8.b(target as p8)
            12 -> pb.a(target as pb)
            13 -> q0.a(target as q0)
            14 -> qb.a(target as qb)
            15 -> qd.a(target as qd)
            16 -> (target as pl).a()
            17 -> (target as yf.a_2).notifyDataSetChanged()
            18 -> yl.a(target as AlertDialog.Builder)
            19 -> z0_2.a(target as z0_2)
            20 -> (target as ComponentActivity).invalidateOptionsMenu()
            21 -> {
                val pending = target as PendingRunnable
                val runnable = pending.runnable
                // The runnable is cleared only after it returns, so it runs once per assignment;
                // if it throws, it stays set.
                if (runnable != null) {
                    runnable.run()
                    pending.runnable = null
                }
            }
            22 -> PendingReport.flush(target as PendingReport)
            23 -> BannerView.a(target as BannerView)
            24 -> MintegralInterceptor.a(target as MetadataStore.MetadataCallback)
            25 -> {
                val initializer = target as WorkInitializer
                // Type 22 makes execute reload transport contexts and schedule each one; here that
                // work runs inside the guard's critical section.
                val task = TaskDispatcher(initializer, 22)
                initializer.guard.runCriticalSection(task)
            }
            26 -> AdapterPool.a(target as AdapterPool)
            27 -> FairBidListenerHandler.a(target as FairBidListener)
            else -> target as P_2
        }
    }
}
