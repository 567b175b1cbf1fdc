package fontloader;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

import app.emoji.TaskRunnable;

import java.util.concurrent.Executor;

// Stand-in for androidx.emoji2's font request loader, which no reachable registry serves. No font
// provider runs here, so the provider's answer is handed in; load() builds the emoji typeface
// from it on the executor (TaskRunnable kind 2), and cleanUp() drops the callback.
public class FontMetadataLoader {
    public final Context context;
    public final FontInfo font;
    public final Executor executor;
    public final Object lock = new Object();
    public EmojiCompat.MetadataRepoLoaderCallback callback;

    public FontMetadataLoader(Context context, FontInfo font, Executor executor) {
        this.context = context.getApplicationContext();
        this.font = font;
        this.executor = executor;
    }

    public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        synchronized (lock) {
            this.callback = callback;
        }
        executor.execute(new TaskRunnable(this, 2));
    }

    public FontInfo retrieveFontInfo() {
        return font;
    }

    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
