package fontloader;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

// Stand-in for androidx.core's font file helper, which no reachable registry serves: it maps a
// font file into memory, or answers null when the file cannot be opened. It maps the stream that
// the content resolver opens (a file stream for file and provider URIs): closing a
// ParcelFileDescriptor in Robolectric on Java 17 needs java.io opened to it.
public class FontLoadCallback {
    public static ByteBuffer mapFile(Context context, Uri uri) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (!(input instanceof FileInputStream)) {
                return null;
            }
            FileChannel channel = ((FileInputStream) input).getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
