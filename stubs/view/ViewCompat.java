package view;

import android.view.ContentInfo;
import android.view.View;

// Stand-in for androidx.core's ViewCompat, which no reachable registry serves. Platform content
// goes through the view's own performReceiveContent; content built before Android 12 has no
// receiver here and comes back whole. The answer is what the view did not take, or null.
public class ViewCompat {
    public static Object performReceiveContent(View view, Object content) {
        if (content instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) content);
        }
        return content;
    }
}
