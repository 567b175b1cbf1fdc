/*
 * Keeps one instance whose load() asks its font loader once and records the result.
 */
package androidx.emoji2.text;

import emojicompat.MetadataRepo;

import fontloader.FontMetadataLoader;

// Stand-in for androidx.emoji2, which no reachable registry serves. init() configures the single
// instance with its font loader; load() asks the loader for the emoji metadata once and keeps
// what it reports.
public class EmojiCompat {
    public static final int LOAD_STATE_LOADING = 0;
    public static final int LOAD_STATE_SUCCEEDED = 1;
    public static final int LOAD_STATE_FAILED = 2;
    public static final int LOAD_STATE_DEFAULT = 3;

    private static volatile EmojiCompat instance;

    public final FontMetadataLoader loader;
    public volatile int loadState = LOAD_STATE_DEFAULT;
    public volatile MetadataRepo metadataRepo;
    public volatile Throwable loadError;

    private EmojiCompat(FontMetadataLoader loader) {
        this.loader = loader;
    }

    /**
     * Each call replaces the instance, unlike the library, which keeps the first one.
     */
    public static EmojiCompat init(FontMetadataLoader loader) {
        instance = new EmojiCompat(loader);
        return instance;
    }

    public static boolean isConfigured() {
        return instance != null;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return instance;
    }

    public void load() {
        synchronized (this) {
            if (loadState == LOAD_STATE_LOADING || loadState == LOAD_STATE_SUCCEEDED) {
                return;
            }
            loadState = LOAD_STATE_LOADING;
        }
        loader.load(new MetadataRepoLoaderCallback() {
            @Override
            public void onLoaded(MetadataRepo repo) {
                metadataRepo = repo;
                loadState = LOAD_STATE_SUCCEEDED;
            }

            @Override
            public void onFailed(Throwable error) {
                loadError = error;
                loadState = LOAD_STATE_FAILED;
            }
        });
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(MetadataRepo repo);

        public abstract void onFailed(Throwable error);
    }
}
