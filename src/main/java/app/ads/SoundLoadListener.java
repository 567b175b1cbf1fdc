package app.ads;

import android.media.SoundPool;

import net.branolia.thunder.ThunderActivity;

/**
 * Reads the game settings on load completion but takes no action, whatever the status.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Read but unused.
        GameSettings gameSettings = ThunderActivity.game;
    }
}
