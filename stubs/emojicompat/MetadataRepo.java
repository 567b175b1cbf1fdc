package emojicompat;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

// Stand-in for androidx.emoji2's metadata repository, which no reachable registry serves: the
// emoji typeface with the metadata read from its font. The kind constructor is the empty form
// that the client-metrics task makes.
public class MetadataRepo {
    public final Typeface typeface;
    public final ByteBuffer metadata;
    public final int kind;

    public MetadataRepo(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
        this.kind = 0;
    }

    public MetadataRepo(int kind) {
        this.typeface = null;
        this.metadata = null;
        this.kind = kind;
    }
}
