package metadata;

import java.nio.ByteBuffer;

// Stand-in for androidx.emoji2's reader of an emoji font's metadata tables. No served package
// reads them and rebuilding one would outgrow its callers, so this plain stand-in hands back the
// mapped font data unparsed, from its start.
public class MetadataReader {
    public static ByteBuffer read(ByteBuffer buffer) {
        ByteBuffer data = buffer.duplicate();
        data.rewind();
        return data;
    }
}
