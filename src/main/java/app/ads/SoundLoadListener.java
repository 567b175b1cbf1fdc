package app.ads;

import android.media.SoundPool;

/**
 * Takes no action when a sound has loaded, whatever the status.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }
}
