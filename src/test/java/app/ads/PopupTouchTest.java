/*
 * Checks a touch listener on a list popup: a down event inside a showing popup schedules the
 * popup's resize runnable, which runs 250 ms later, and an up event removes it if it is still
 * pending. onTouch returns false in every case, so the event is never consumed.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTouchTest {
    // L22
    @Test
    public void downInShowingPopupSchedulesResizeAndUpCancelsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = activity.getWindow().getDecorView();
        ListPopupWindow popup = new ListPopupWindow(activity);
        // The 100 by 50 size is the area a touch must fall inside.
        popup.mPopup.setWidth(100);
        popup.mPopup.setHeight(50);
        TouchHandler handler = new TouchHandler(popup, 2);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The popup is not showing yet, so the down event schedules nothing.
        assertFalse(handler.onTouch(view, down));
        popup.mPopup.setContentView(new View(activity));
        popup.mPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        // x = 100 is just past the 100-pixel width, which counts as outside, so nothing is posted.
        assertFalse(handler.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0)));
        assertFalse(popup.mHandler.hasCallbacks(popup.mResizePopupRunnable));

        assertFalse(handler.onTouch(view, down));
        // At 249 ms the resize is still pending, and one more millisecond runs it, so the delay is
        // 250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(249));
        assertTrue(popup.mHandler.hasCallbacks(popup.mResizePopupRunnable));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(popup.mHandler.hasCallbacks(popup.mResizePopupRunnable));
        handler.onTouch(view, down);
        // The up event removes the resize scheduled by the down event just before it.
        assertFalse(handler.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0)));
        assertFalse(popup.mHandler.hasCallbacks(popup.mResizePopupRunnable));
    }
}
