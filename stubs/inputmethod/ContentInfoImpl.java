package inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

// Stand-in for androidx.core's input content info, which no reachable registry serves: it reads
// the platform's InputContentInfo and asks it for read permission.
public class ContentInfoImpl {
    public final InputContentInfo inputContentInfo;

    public ContentInfoImpl(InputContentInfo inputContentInfo) {
        this.inputContentInfo = inputContentInfo;
    }

    public ClipDescription getDescription() {
        return inputContentInfo.getDescription();
    }

    public Uri getContentUri() {
        return inputContentInfo.getContentUri();
    }

    public Uri getLinkUri() {
        return inputContentInfo.getLinkUri();
    }

    public void requestPermission() {
        inputContentInfo.requestPermission();
    }
}
