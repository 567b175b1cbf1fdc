/*
 * Runs one of two deferred jobs, chosen by the kind passed to the constructor: kind 0 invalidates
 * the game's renderer view, and any other kind loads EmojiCompat when it is configured.
 */
package app.ads;

import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

import net.branolia.thunder.ThunderActivity;

/**
 * Runnable with two kinds: 0 redraws the board view, any other kind loads EmojiCompat.
 */
public final class DeferredTask implements Runnable {

    public final int kind;

    public DeferredTask(int kind) { this.kind = kind; }

    @Override
    public final void run() {
        switch (kind) {
            // invalidate only schedules a redraw, so the renderer's onDraw runs later on the UI
            // thread.
            case 0: ThunderActivity.game.renderer.invalidate(); break;
            default:
                try {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // EmojiCompat.get throws when no instance is configured, so load is skipped in
                    // that case.
                    if (EmojiCompat.isConfigured()) {
                        EmojiCompat.get().load();
                    }
                } finally {
                    // The trace section is closed in finally, so it stays balanced even when load
                    // throws.
                    Trace.endSection();
                }
                break;
        }
    }
}
