package androidx.appcompat.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

// Stand-in for androidx.appcompat's ListPopupWindow, which no reachable registry serves: the
// platform popup, the main-thread handler and the runnable that resizes the popup.
public class ListPopupWindow {
    public final PopupWindow mPopup;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public final Runnable mResizePopupRunnable;

    public ListPopupWindow(Context context) {
        mPopup = new PopupWindow(context);
        mResizePopupRunnable = () -> {
            mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mPopup.update();
        };
    }
}
