package app.ads;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;

import net.branolia.thunder.ThunderActivity;

/**
 * Touch listener for the eight-key pad (kind 0), the center key (kind 1)
 * and list popups (any other kind).
 */
public final class TouchHandler implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public TouchHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        switch (kind) {
            case 0: return onKeypadTouch((ThunderActivity) target, ev);
            case 1: return onCenterKeyTouch((ThunderActivity) target, ev);
            default: return onPopupTouch((ListPopupWindow) target, ev);
        }
    }

    /**
     * The finger that went down is placed by its own coordinates, divided by the activity scale
     * so they compare with the unscaled button centers. Returns true for a press that lands on a
     * key, so this view keeps receiving the later events of that gesture.
     */
    private static boolean onKeypadTouch(ThunderActivity activity, MotionEvent ev) {
        double x = ev.getX(ev.getActionIndex()) / activity.density;
        double y = ev.getY(ev.getActionIndex()) / activity.density;
        int pointerCount = ev.getPointerCount();
        int pointerId = ev.getPointerId(ev.getActionIndex());
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Any exception thrown while tracking a move is swallowed and the event is
                // reported as not consumed.
                try {
                    return ThunderActivity.handlePadTouch(activity, pointerCount, ev);
                } catch (Exception e) {
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                // keyPressCounts counts how many pointers hold each slot, so two fingers on one key
                // release it only when the last one lifts. Slot 0 is the "no key" slot that a
                // pointer keeps after a dead-zone touch.
                activity.keyPressCounts[activity.pointerKeys[pointerId]]--;
                int released = activity.pointerKeys[pointerId];
                // A count at or below zero is reset to 0, so an extra release cannot leave the
                // count negative for the next press.
                if (activity.keyPressCounts[released] <= 0) {
                    int code = keypadKeyCode(released);
                    // Slot 0 maps to code 0, so a pointer that pressed nothing sends no release.
                    if (code != 0) {
                        ThunderActivity.game.releaseKey(code);
                    }
                    activity.keyPressCounts[activity.pointerKeys[pointerId]] = 0;
                }
                return false;
            }
            default:
                return false;
        }

        // Pick the pad key whose center is nearest to the touch
        activity.pointerKeys[pointerId] = 0;
        // Starts from the first two keys and keeps the nearer one. Each later key replaces it only
        // when strictly nearer, so on a tie the lower-numbered key wins, except that key 2 beats
        // key 1 when the distances are equal.
        int key = 2;
        double nearest = distance(x - activity.upPadCenterX, y - activity.upPadCenterY);
        double dist = distance(x - activity.downPadCenterX, y - activity.downPadCenterY);
        if (nearest < dist) {
            key = 1;
        } else {
            nearest = dist;
        }
        dist = distance(x - activity.leftPadCenterX, y - activity.leftPadCenterY);
        if (dist < nearest) {
            nearest = dist;
            key = 3;
        }
        dist = distance(x - activity.rightPadCenterX, y - activity.rightPadCenterY);
        if (dist < nearest) {
            key = 4;
            nearest = dist;
        }
        dist = distance(x - activity.aPadCenterX, y - activity.aPadCenterY);
        if (dist < nearest) {
            nearest = dist;
            key = 5;
        }
        dist = distance(x - activity.bPadCenterX, y - activity.bPadCenterY);
        if (dist < nearest) {
            nearest = dist;
            key = 6;
        }
        dist = distance(x - activity.startPadCenterX, y - activity.startPadCenterY);
        if (dist < nearest) {
            key = 7;
            nearest = dist;
        }
        if (distance(x - activity.selectPadCenterX, y - activity.selectPadCenterY) < nearest) {
            key = 8;
        }

        // A touch in the middle of the pad presses nothing
        int padSize = ThunderActivity.leftPadSize;
        // Integer division happens before the widening to double. With padSize 100, low is 40 and
        // high is 60, so the dead zone is the square from 40 to 60 on both axes, edges excluded.
        double low = padSize * 4 / 10;
        if (low < x) {
            double high = padSize * 6 / 10;
            if (x < high && low < y && y < high) {
                // The pointer stays on slot 0 here, so its later release only changes the slot 0
                // count.
                return true;
            }
        }

        activity.pointerKeys[pointerId] = key;
        int count = activity.keyPressCounts[key];
        // The key code is set only on the first pointer to press the key. Further fingers on the
        // same key only raise the count.
        if (count == 0) {
            ThunderActivity.game.pendingInput = keypadKeyCode(key);
        }
        activity.keyPressCounts[key] = count + 1;
        return true;
    }

    private static boolean onCenterKeyTouch(ThunderActivity activity, MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        int pointerId = ev.getPointerId(ev.getActionIndex());
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The center key is slot 12 and sends key code 53
                activity.pointerKeys[pointerId] = 12;
                int count = activity.keyPressCounts[12];
                if (count == 0) {
                    ThunderActivity.game.pendingInput = 53;
                }
                activity.keyPressCounts[12] = count + 1;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                try {
                    return ThunderActivity.handleFireTouch(activity, pointerCount, ev);
                } catch (Exception e) {
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                activity.keyPressCounts[activity.pointerKeys[pointerId]]--;
                int released = activity.pointerKeys[pointerId];
                if (activity.keyPressCounts[released] <= 0) {
                    // Only slot 12 sends a release here. A pointer that a move left on another
                    // slot just has its count cleared.
                    if (released == 12) {
                        ThunderActivity.game.releaseKey(53);
                    }
                    activity.keyPressCounts[activity.pointerKeys[pointerId]] = 0;
                }
                return false;
            }
            default:
                return false;
        }
    }

    /**
     * Always returns false, so the popup's own touch handling still runs. A down inside the
     * visible popup schedules the resize runnable 250 ms later, and an up cancels it.
     */
    private static boolean onPopupTouch(ListPopupWindow popup, MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            PopupWindow window = popup.mPopup;
            // Bounds are checked against the popup window's own width and height, so touches
            // outside it schedule nothing.
            if (window != null && window.isShowing() && x >= 0 && x < popup.mPopup.getWidth() && y >= 0
                    && y < popup.mPopup.getHeight()) {
                popup.mHandler.postDelayed(popup.mResizePopupRunnable, 250L);
                return false;
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            popup.mHandler.removeCallbacks(popup.mResizePopupRunnable);
        }
        return false;
    }

    /** Key code sent for a pad key, or 0 if the slot has none. */
    private static int keypadKeyCode(int key) {
        switch (key) {
            case 1: return 49;
            case 2: return 50;
            case 3: return 55;
            case 4: return 52;
            case 5: return 54;
            case 6: return 57;
            case 7: return 56;
            case 8: return 48;
            default: return 0;
        }
    }

    /**
     * Euclidean length of the offset from a key center.
     */
    private static double distance(double dx, double dy) {
        return Math.sqrt(dy * dy + dx * dx);
    }
}
