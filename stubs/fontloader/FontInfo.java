package fontloader;

import android.net.Uri;

// Stand-in for androidx.core's font provider answer, which no reachable registry serves: the font
// file's URI and the provider's result code (0 when the font was found).
public class FontInfo {
    public final Uri uri;
    public final int resultCode;

    public FontInfo(Uri uri, int resultCode) {
        this.uri = uri;
        this.resultCode = resultCode;
    }
}
