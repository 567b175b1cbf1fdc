/*
 * Runs a touch-and-key game screen: it builds every view in code, arranges the square board and
 * two translucent control pads in one of two layouts chosen by screen shape, and turns touches and
 * hardware keys into numeric key codes written to the shared static game object. onCreate sets up
 * consent and ads, detects TV, touch and memory, checks declared permissions, builds the controls,
 * prepares the board bitmap, starts gameThread and finally runs a device and signing check.
 * showLeftPanelLayout and showRightPanelLayout measure the screen, size the pads through
 * applyLayoutSizes, let buildLayouts create or tear down views according to layoutMode, then add
 * the views and record the new layoutMode. Touch handlers share pointerKeys and keyPressCounts, so
 * a key press is sent when the first pointer enters a pad slot and a release when the last one
 * leaves it. Pausing, resuming and state requests all change game.state and game.paused only while
 * holding stateLock.
 */
package net.branolia.thunder;

import app.identity.TaskDispatcher;
import app.identity.AppConfig;

import app.ads.ActionRouter;
import app.ads.AppOpenManager;
import app.ads.ScaledCanvas;
import app.ads.UiStateRunnable;
import app.ads.SizeChangeLayout;
import app.ads.NoOpClickListener;
import app.ads.ExitDialogListener;
import app.ads.ButtonClickListener;
import app.ads.EnterKeyListener;
import app.ads.SoundLoadListener;
import app.ads.TouchHandler;
import app.ads.BoardView;
import app.ads.GameSettings;
import app.ads.AdsInitListener;

import config.RequestConfig;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fyber.fairbid.user.UserInfo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.ads.b_2;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import consent.AdConfig;
import consent.AdRequest2;

/**
 * Most members are public and several are static (game, gameThread, the pad sizes, soundPool,
 * interstitialAd), so helper objects built with this activity read and write them directly, and
 * the static ones outlive any single activity instance.
 */
public class ThunderActivity extends AppCompatActivity {

    /**
     * Request codes accepted by handleGameState; stateUnused (3) matches none of its branches, so
     * passing it changes nothing.
     */
    public final int stateEndGame = 1;
    public final int stateGiveUp = 2;
    public final int stateUnused = 3;
    public final int statePauseGame = 4;
    public final int stateRetry = 5;
    /**
     * Created in onCreate; every input path writes pendingInput or calls releaseKey on this
     * object, and its state and paused fields are only changed under stateLock in this class.
     */
    public static GameSettings game;
    public static Thread gameThread;
    /**
     * Pad sizes are in dp, not pixels; applyLayoutSizes resets them to these defaults and shrinks
     * them, and every use multiplies by density to get pixels.
     */
    public static int rightPadWidth = 100;
    public static int rightPadHeight = 100;
    public static int leftPadSize = 200;
    public static SoundPool soundPool;
    public static int soundLoadId;
    public static InterstitialAd interstitialAd;
    /**
     * Created in onCreate before ready is set, so dispatchKeyEvent, onPause and onResume, which
     * all return early until ready is true, never lock on a null object.
     */
    public Object stateLock;

    public final String fyberAppId = "YOUR_FYBER_APP_ID";
    public final String placementId = "YOUR_PLACEMENT_ID";

    // Screen and panel sizes in pixels
    public int screenWidth = 200, screenHeight = 200, leftPanelWidth = 200, rightPanelWidth = 200;
    /**
     * Pixel widths of the two side columns in the right-panel layout, computed in
     * showRightPanelLayout.
     */
    public int leftHalfWidth = 0, rightHalfWidth = 0;

    // Theme and appearance
    public static final int backgroundColor = Color.rgb(48, 48, 48);
    // Resolution information and mode state
    public boolean ready = false, landscape = false, rightLayoutShown = false, wideScreen = false;
    /**
     * 0 means no layout views exist yet, 1 means the left-panel layout is attached and 2 the
     * right-panel one; buildLayouts reads it to either create the containers or detach exactly
     * what the previous layout attached.
     */
    public int layoutMode = 0;
    /**
     * Set true in onCreate and on every landscape, portrait or square configuration change.
     */
    public boolean configChanged = false;
    /**
     * Set by showLeftPanelLayout when less than 140 dp is left under the square board, and then
     * switches the button column host to left gravity.
     */
    public boolean compactPanel = false;
    // Exit control
    public boolean exitRequested = false;
    /**
     * backPressCount counts back presses that each arrive within 1200 ms of the previous one;
     * lastBackPressTime holds the time of the last press in milliseconds.
     */
    public int backPressCount = 0;
    public long lastBackPressTime = 0L;
    // Identity verification state
    public boolean verified = false;
    public final int soundVolume = 10;
    // Input capability flags
    public boolean hasTouchscreen = true, isTelevision = false;
    public boolean lowMemory = false;
    /**
     * 1 is the default and the fallback on any exception during consent setup; onCreate maps 1 to
     * a refused and 3 to a granted consent flag and leaves other values untouched.
     */
    public int gdprConsent = 1;
    public ThunderApp app;
    /**
     * Pixels per dp from DisplayMetrics; it stays 1.0 until onCreate copies the metrics value in.
     */
    public double density = 1.0;
    // Containers and controls
    public SizeChangeLayout rootLeft, rootRight;
    public LinearLayout leftStack, rightStack;
    public LinearLayout textPanel, buttonColumn, halfRow;
    public LinearLayout leftHalf, rightHalf;
    public LinearLayout leftPadHolder, rightPadHolder;
    public ImageView leftPad, rightPad;
    public Button primaryButton = null;
    public Button secondaryButton = null;
    public EditText inputField;
    // Pointer id -> pad slot, and number of pointers holding each slot
    public int[] pointerKeys;
    /**
     * Twenty counters indexed by pad slot: 1 to 8 are the left pad regions, 12 is the fire pad and
     * 0 is the slot of a pointer that has not touched a region yet.
     */
    public int[] keyPressCounts;

    // Touch centers of the pad slots, relative to the left pad
    public int upPadCenterX = leftPadSize / 2;
    /**
     * Centers are in dp relative to the left pad's top-left corner and use integer division; with
     * the initial leftPadSize of 200 they are up (100, -33), down (100, 50), left (-33, 100),
     * right (50, 100), A (150, 100), B (233, 100), start (100, 150) and select (100, 233). Several
     * lie outside the pad, and applyLayoutSizes recomputes all of them whenever leftPadSize
     * changes.
     */
    public int upPadCenterY = -leftPadSize / 6;
    public int downPadCenterX = leftPadSize / 2;
    public int downPadCenterY = leftPadSize / 4;
    public int leftPadCenterX = -leftPadSize / 6;
    public int leftPadCenterY = leftPadSize / 2;
    public int rightPadCenterX = leftPadSize / 4;
    public int rightPadCenterY = leftPadSize / 2;
    public int aPadCenterX = leftPadSize * 3 / 4;
    public int aPadCenterY = leftPadSize / 2;
    public int bPadCenterX = leftPadSize * 7 / 6;
    public int bPadCenterY = leftPadSize / 2;
    public int startPadCenterX = leftPadSize / 2;
    public int startPadCenterY = leftPadSize * 3 / 4;
    public int selectPadCenterX = leftPadSize / 2;
    public int selectPadCenterY = leftPadSize * 7 / 6;

    public final UiStateRunnable uiStateRunnable = new UiStateRunnable(this, 2);

    // Hardware key state for the on-screen buttons
    public boolean primaryKeyHeld = false, secondaryKeyHeld = false, keyConsumed = false;
    /**
     * When true the matching button can be clicked from a key even while it is not visible.
     */
    public boolean primaryEnabled = false, secondaryEnabled = false;

    /**
     * Assigns every pointer in the event to the fire slot 12; returns true if at least one pointer
     * was read. The previous slot's counter is decremented and clamped to zero, and code 53 goes
     * to pendingInput only when the fire counter was zero, so two fingers on the fire pad give one
     * press. A fresh pointer has slot 0, so keyPressCounts[0] drops to -1 and is reset to 0.
     */
    public static boolean handleFireTouch(ThunderActivity activity, int pointerCount, MotionEvent event) {
        boolean handled = false;
        for (int i = 0; i < pointerCount; i++) {
            int pointerId;
            try {
                pointerId = event.getPointerId(i);
                // The coordinates are read only so that an out-of-range pointer index throws
                // inside the try; a failing pointer is skipped, and a failure on the last one
                // returns the result so far.
                event.getX(i);
                event.getY(i);
            } catch (Exception e) {
                if (i == pointerCount - 1) {
                    return handled;
                }
                continue;
            }
            int[] pointerKeys = activity.pointerKeys;
            int previousKey = pointerKeys[pointerId];
            // A pointer already on slot 12 changes nothing, so repeated move events for the same
            // finger don't send repeated presses.
            if (previousKey != 12) {
                int[] keyPressCounts = activity.keyPressCounts;
                keyPressCounts[previousKey]--;
                int key = pointerKeys[pointerId];
                if (keyPressCounts[key] <= 0) {
                    if (key == 12) {
                        game.releaseKey(53);
                    }
                    activity.keyPressCounts[activity.pointerKeys[pointerId]] = 0;
                }
                activity.pointerKeys[pointerId] = 12;
                int[] counts = activity.keyPressCounts;
                int fireCount = counts[12];
                if (fireCount == 0) {
                    game.pendingInput = 53;
                }
                fireCount++;
                counts[12] = fireCount;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Maps every pointer to the nearest of eight left pad regions and keeps pointerKeys and
     * keyPressCounts in step, pressing a region's code when its first pointer arrives and
     * releasing the old region's code when its last pointer leaves. Returns true if at least one
     * pointer was read.
     */
    public static boolean handlePadTouch(ThunderActivity activity, int pointerCount, MotionEvent event) {
        boolean handled = false;
        for (int i = 0; i < pointerCount; i++) {
            int pointerId;
            double rawX;
            float rawY;
            try {
                pointerId = event.getPointerId(i);
                rawX = event.getX(i);
                rawY = event.getY(i);
            } catch (Exception e) {
                if (i == pointerCount - 1) {
                    return handled;
                }
                continue;
            }
            int previousKey = activity.pointerKeys[pointerId];
            double scale = activity.density;
            // Touch coordinates arrive in pixels and the centers are in dp; with density 2, a
            // touch at (320, 220) px becomes (160, 110) dp.
            double x = rawX / scale;
            double y = rawY / scale;

            // Pick the pad slot whose center is nearest to the touch
            double dx = x - activity.upPadCenterX;
            double dy = y - activity.upPadCenterY;
            double nearestDistance = Math.sqrt(dy * dy + dx * dx);
            dx = x - activity.downPadCenterX;
            dy = y - activity.downPadCenterY;
            double distance = Math.sqrt(dy * dy + dx * dx);
            int nearest;
            // Up wins only when strictly nearer than down, and each later region needs a strictly
            // smaller distance, so ties go to the region checked first. For (160, 110) dp with a
            // 200 dp pad, A at (150, 100) is about 14.1 dp away, nearer than any other center, so
            // the pointer takes slot 5.
            if (nearestDistance < distance) {
                nearest = 1;
            } else {
                nearestDistance = distance;
                nearest = 2;
            }
            dx = x - activity.leftPadCenterX;
            dy = y - activity.leftPadCenterY;
            distance = Math.sqrt(dy * dy + dx * dx);
            if (distance < nearestDistance) {
                nearest = 3;
                nearestDistance = distance;
            }
            dx = x - activity.rightPadCenterX;
            dy = y - activity.rightPadCenterY;
            distance = Math.sqrt(dy * dy + dx * dx);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = 4;
            }
            dx = x - activity.aPadCenterX;
            dy = y - activity.aPadCenterY;
            distance = Math.sqrt(dy * dy + dx * dx);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = 5;
            }
            dx = x - activity.bPadCenterX;
            dy = y - activity.bPadCenterY;
            distance = Math.sqrt(dy * dy + dx * dx);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = 6;
            }
            dx = x - activity.startPadCenterX;
            dy = y - activity.startPadCenterY;
            distance = Math.sqrt(dy * dy + dx * dx);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = 7;
            }
            dx = x - activity.selectPadCenterX;
            dy = y - activity.selectPadCenterY;
            if (Math.sqrt(dy * dy + dx * dx) < nearestDistance) {
                nearest = 8;
            }

            // Touches in the middle square of the pad keep the current slot
            int padSize = leftPadSize;
            // The bounds use integer arithmetic before widening: a 200 dp pad gives 80 and 120, so
            // a touch strictly between 80 and 120 dp on both axes leaves the pointer on its
            // current slot, and a new pointer there stays on slot 0 yet still counts as handled.
            double innerStart = padSize * 4 / 10;
            boolean insideCenter = false;
            if (innerStart < x) {
                double innerEnd = padSize * 6 / 10;
                if (x < innerEnd && innerStart < y && y < innerEnd) {
                    insideCenter = true;
                }
            }
            // Counters move only when the pointer actually changes region, so a finger sliding
            // inside one region never resends its press.
            if (!insideCenter && previousKey != nearest) {
                int[] keyPressCounts = activity.keyPressCounts;
                int[] pointerKeys = activity.pointerKeys;
                keyPressCounts[pointerKeys[pointerId]]--;
                int oldKey = pointerKeys[pointerId];
                if (keyPressCounts[oldKey] <= 0) {
                    // Slot to release code: 1 to 49, 2 to 50, 3 to 55, 4 to 52, 5 to 54, 6 to 57,
                    // 7 to 56, 8 to 48; slot 0 releases nothing.
                    switch (oldKey) {
                        case 1:
                            game.releaseKey(49);
                            break;
                        case 2:
                            game.releaseKey(50);
                            break;
                        case 3:
                            game.releaseKey(55);
                            break;
                        case 4:
                            game.releaseKey(52);
                            break;
                        case 5:
                            game.releaseKey(54);
                            break;
                        case 6:
                            game.releaseKey(57);
                            break;
                        case 7:
                            game.releaseKey(56);
                            break;
                        case 8:
                            game.releaseKey(48);
                            break;
                        default:
                            break;
                    }
                    // Resetting to zero also covers slot 0, whose counter goes negative for every
                    // new pointer.
                    activity.keyPressCounts[activity.pointerKeys[pointerId]] = 0;
                }
                activity.pointerKeys[pointerId] = nearest;
                int[] counts = activity.keyPressCounts;
                int count = counts[nearest];
                // A press code is queued only when no other pointer already holds that region; the
                // codes mirror the release table above.
                if (count == 0) {
                    switch (nearest) {
                        case 1:
                            game.pendingInput = 49;
                            break;
                        case 2:
                            game.pendingInput = 50;
                            break;
                        case 3:
                            game.pendingInput = 55;
                            break;
                        case 4:
                            game.pendingInput = 52;
                            break;
                        case 5:
                            game.pendingInput = 54;
                            break;
                        case 6:
                            game.pendingInput = 57;
                            break;
                        case 7:
                            game.pendingInput = 56;
                            break;
                        case 8:
                            game.pendingInput = 48;
                            break;
                        default:
                            break;
                    }
                }
                count++;
                counts[nearest] = count;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Builds an upper-case hex string padded to two digits per byte; the positive BigInteger drops
     * leading zero bytes and the width in the format puts them back, so {0x00, 0x0A} gives "000A".
     */
    public static String toHexString(byte[] raw_bytes) {
        return String.format("%0" + (raw_bytes.length * 2) + "X",
                new BigInteger(1, raw_bytes));
    }

    /**
     * Uses window metrics calls that exist from API level 30, and callers only reach it on that
     * level or later; ignoring visibility means hidden bars still report their size.
     */
    public static Rect getSystemBarInsets(Activity activity) {
        WindowInsets windowInsets = activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets();
        Insets systemBarInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
        return new Rect(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom);
    }

    /**
     * Measures the usable area in pixels, marks wideScreen when it is wider than tall and then
     * resizes the pads, whose limits depend on these fields.
     */
    public final void updateScreenSize() {

        int screenWidth;
        int screenHeight;

        if (Build.VERSION.SDK_INT >= 30) {
            // Android 11 (API level 30) and above
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Rect systemInsets = getSystemBarInsets(this);

            Rect visibleFrame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            // The top bar is subtracted only when the visible frame does not start at 0; for a
            // 1080 x 2400 display with an 80 px top inset and a visible frame starting at 80 the
            // height becomes 2320.
            int drawStart = visibleFrame.top == 0 ? 0 : systemInsets.top;

            screenWidth = size.x;
            screenHeight = size.y - drawStart;
        } else {
            Rect visibleFrame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            int drawStart = visibleFrame.top;
            screenWidth = visibleFrame.right - visibleFrame.left;
            screenHeight = visibleFrame.bottom - drawStart;
        }

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        if (this.screenWidth > this.screenHeight) {
            wideScreen = true;
        } else {
            wideScreen = false;
        }

        applyLayoutSizes();
    }

    /**
     * Same measurement as updateScreenSize except that on API level 30 and later no bar inset is
     * subtracted and wideScreen here is set when the area is taller than wide.
     */
    public final void refreshScreenSize() {
        int screenWidth;
        int screenHeight;

        if (Build.VERSION.SDK_INT >= 30) {
            // Android 11 (API level 30) and above
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            getSystemBarInsets(this);

            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Rect visibleFrame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            screenWidth = visibleFrame.right - visibleFrame.left;
            screenHeight = visibleFrame.bottom - visibleFrame.top;
        }

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // With this comparison, showRightPanelLayout(true) on a portrait screen sees wideScreen
        // and hands over to showLeftPanelLayout(false), mirroring how showLeftPanelLayout(true) on
        // a landscape screen hands over to showRightPanelLayout(false).
        if (this.screenHeight > this.screenWidth) {
            this.wideScreen = true;
        } else {
            this.wideScreen = false;
        }

        applyLayoutSizes();
    }

    /**
     * Must run before a layout method adds views. Mode 0 creates the containers once; modes 1 and
     * 2 detach, innermost first, the views the previous layout attached, because Android refuses
     * to add a view that still has a parent and both layouts reuse the same children.
     */
    public final void buildLayouts() {
        switch (layoutMode) {
            case 0:
                rootLeft = new SizeChangeLayout(this, this, 0);
                rootRight = new SizeChangeLayout(this, this, 1);

                leftStack = new LinearLayout(this);
                rightStack = new LinearLayout(this);

                rootLeft.setBackgroundColor(backgroundColor);
                rootRight.setBackgroundColor(backgroundColor);

                textPanel = new LinearLayout(this);
                // inputField and the board renderer are detached from any earlier parent before
                // being added to the new textPanel.
                if (inputField.getParent() != null)
                    ((ViewGroup) inputField.getParent()).removeView(inputField);
                textPanel.addView(inputField);
                if (game.renderer.getParent() != null) {
                    ((ViewGroup) game.renderer.getParent()).removeView(game.renderer);
                }
                textPanel.addView(game.renderer);

                halfRow = new LinearLayout(this);

                leftHalf = new LinearLayout(this);
                rightHalf = new LinearLayout(this);
                break;
            case 1:
                // The left-panel layout placed buttonColumn in rightHalf and textPanel in
                // leftStack, so these are the containers it is removed from.
                rightHalf.removeView(buttonColumn);
                halfRow.removeView(rightHalf);
                halfRow.removeView(leftHalf);
                leftStack.removeView(textPanel);
                leftStack.removeView(halfRow);
                rootLeft.removeView(rightPadHolder);
                rootLeft.removeView(leftPadHolder);
                rootLeft.removeView(leftStack);
                break;
            case 2:
                // The right-panel layout placed buttonColumn in leftHalf and textPanel inside
                // halfRow.
                leftHalf.removeView(buttonColumn);
                halfRow.removeView(rightHalf);
                halfRow.removeView(leftHalf);
                halfRow.removeView(textPanel);
                rightStack.removeView(halfRow);
                rootRight.removeView(rightPadHolder);
                rootRight.removeView(leftPadHolder);
                rootRight.removeView(rightStack);
                break;
        }
    }

    /**
     * Recomputes pad sizes in dp from the current screen fields, so screenWidth, screenHeight and
     * density must already be up to date. It first refreshes leftPanelWidth and rightPanelWidth,
     * because the right pad check uses leftPanelWidth, then moves the touch centers and resizes
     * the pad images to match.
     */
    public final void applyLayoutSizes() {
        updatePortraitMetrics();
        updateLandscapeMetrics();

        leftPadSize = 200;

        if (leftPadSize * density > screenWidth / 2) {
            // The left pad may take at most half the screen width; with width 1080 px and density
            // 2.625, 200 dp is 525 px and fits under 540, so it stays 200.
            leftPadSize = (int) (screenWidth / 2 / density);
        }

        // The pad plus two button rows of 40 dp * 1.3 each (104 dp in total) must fit the height.
        // Otherwise the pad takes only what is left, but no less than 20 dp.
        if (screenHeight - (int) (leftPadSize * density + density * 40 * 1.3f * 2) < 0) {
            // Example: height 500 px and density 2 gives 400 + 208 = 608 > 500, so leftPadSize
            // becomes (500 - 208) / 2 = 146 dp.
            leftPadSize = (int) ((screenHeight - (int) (density * 40 * 1.3f * 2)) / density);
            if (leftPadSize < 20) {
                leftPadSize = 20;
            }
        }

        // Pixel room below the board: 200 dp, or less when that would push the board under
        // leftPanelWidth in height.
        int padding = (int) (200 * density);
        if (screenHeight - padding < leftPanelWidth) {
            padding = screenHeight - leftPanelWidth;
        }

        rightPadWidth = 100;
        rightPadHeight = 100;

        if (rightPadWidth * density > screenWidth / 2) {
            rightPadWidth = (int) (screenWidth / 2 / density);
            // Multiplying and dividing by 100 keeps the right pad square.
            rightPadHeight = rightPadWidth * 100 / 100;

            if ((int) (40 * density * 1.3f * 2 + rightPadHeight * density) > padding) {
                // If even half the width is too tall for the room below the board, the pad drops
                // to 80 percent of half the width.
                rightPadWidth = (int) (screenWidth / 2 / density * 0.8);
                rightPadHeight = rightPadWidth * 100 / 100;
            }
        } else {

            // Example with 1080 x 2280 px and density 2.625: padding is 525 px, and the two button
            // rows (273 px) plus a 100 dp pad (262.5 px) give 535 > 525, so the right pad shrinks
            // to 80 dp.
            if ((int) (density * 40 * 1.3f * 2 + rightPadHeight * density) > padding) {
                rightPadWidth = 80;
                rightPadHeight = rightPadWidth * 100 / 100;
            }
        }

        // Touch centers follow the new leftPadSize so hit-testing in handlePadTouch matches the
        // resized pad image.
        upPadCenterX = leftPadSize / 2;
        upPadCenterY = -leftPadSize / 6;
        downPadCenterX = leftPadSize / 2;
        downPadCenterY = leftPadSize / 4;
        leftPadCenterX = -leftPadSize / 6;
        leftPadCenterY = leftPadSize / 2;
        rightPadCenterX = leftPadSize / 4;
        rightPadCenterY = leftPadSize / 2;
        aPadCenterX = leftPadSize * 3 / 4;
        aPadCenterY = leftPadSize / 2;
        bPadCenterX = leftPadSize * 7 / 6;
        bPadCenterY = leftPadSize / 2;
        startPadCenterX = leftPadSize / 2;
        startPadCenterY = leftPadSize * 3 / 4;
        selectPadCenterX = leftPadSize / 2;
        selectPadCenterY = leftPadSize * 7 / 6;

        LinearLayout.LayoutParams padLayoutParams = new LinearLayout.LayoutParams(
                (int) (leftPadSize * this.density), (int) (leftPadSize * this.density));
        leftPad.setLayoutParams(padLayoutParams);

        padLayoutParams = new LinearLayout.LayoutParams((int) (rightPadWidth * this.density),
                (int) (rightPadHeight * this.density));

        rightPad.setLayoutParams(padLayoutParams);
        // On a TV the pads are invisible but still take their layout space.
        if (isTelevision) {
            leftPad.setVisibility(View.INVISIBLE);
            rightPad.setVisibility(View.INVISIBLE);
        } else {
            leftPad.setVisibility(View.VISIBLE);
            rightPad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The board in the right-panel layout is square and as tall as the screen, shrunk so at least
     * 120 dp stays free beside it; with density 2.75, 1280 x 1080 px gives 1080 + 330 > 1280, so
     * the width becomes 950.
     */
    public final void updateLandscapeMetrics() {
        rightPanelWidth = screenHeight;

        if ((int) (120 * density) + rightPanelWidth > screenWidth) {
            rightPanelWidth = screenWidth - (int) (120 * density);

            if (rightPanelWidth > screenHeight) {
                rightPanelWidth = screenHeight;
            }
        }
    }

    /**
     * The board in the left-panel layout is as wide as the screen, shrunk so two 52 dp button rows
     * fit under it; with density 2, 1080 x 1200 px gives 1080 + 208 > 1200, so the width becomes
     * 992.
     */
    public final void updatePortraitMetrics() {
        leftPanelWidth = screenWidth;

        if (leftPanelWidth + (int) (52 * density) * 2 > screenHeight) {
            leftPanelWidth = screenHeight - (int) (52 * density) * 2;

            if (leftPanelWidth > screenWidth) {
                leftPanelWidth = screenWidth;
            }
        }
    }

    /**
     * Stacks the square board above a row holding the button column, with both pads overlaid on
     * the bottom corners. The activity monitor serializes it with showRightPanelLayout, and
     * setting layoutMode to 1 at the end lets the next buildLayouts call detach these views.
     */
    public final synchronized void showLeftPanelLayout(boolean allowSwap) {
        updateScreenSize();

        // allowSwap is passed as false on hand-over so the two layout methods cannot bounce
        // between each other.
        if (allowSwap && wideScreen) {
            showRightPanelLayout(false);
            return;
        }

        rightLayoutShown = false;

        buildLayouts();

        LinearLayout.LayoutParams layoutParams;


        if (screenHeight - leftPanelWidth < 140 * density) {
            compactPanel = true;
        } else {
            compactPanel = false;
        }

        rootLeft.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // The input field shares textPanel with the board at 100 dp high; it starts out GONE, so
        // until it is shown only the board occupies the panel.
        layoutParams = new LinearLayout.LayoutParams(leftPanelWidth, (int) (100 * density), 1);
        inputField.setGravity(Gravity.TOP | Gravity.LEFT);
        inputField.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(
                leftPanelWidth, leftPanelWidth, 1);
        game.renderer.setLayoutParams(layoutParams);

        leftStack.setOrientation(LinearLayout.VERTICAL);
        leftStack.setGravity(Gravity.TOP | Gravity.LEFT);

        textPanel.setGravity(Gravity.CENTER);

        // The lower row gets 200 dp unless that would leave less than leftPanelWidth for the
        // board; with density 3 and a 1500 px height, 1500 - 600 = 900 < 1080, so the board area
        // becomes 1080 and the row 420.
        int halfRowHeight = (int) (200 * density);
        int remainingHeight = screenHeight - halfRowHeight;
        if (remainingHeight < leftPanelWidth) {
            remainingHeight = leftPanelWidth;
            halfRowHeight = screenHeight - remainingHeight;
        }
        layoutParams = new LinearLayout.LayoutParams(screenWidth, remainingHeight, 1);

        halfRow.setOrientation(LinearLayout.HORIZONTAL);
        halfRow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        LinearLayout.LayoutParams leftHalfParams = new LinearLayout.LayoutParams(
                screenWidth / 2, halfRowHeight, 1.0f);
        LinearLayout.LayoutParams rightHalfParams = new LinearLayout.LayoutParams(
                screenWidth / 2, halfRowHeight, 1.0f);

        LinearLayout.LayoutParams halfRowParams = new LinearLayout.LayoutParams(
                screenWidth, halfRowHeight, 1.0f);

        leftHalf.setLayoutParams(leftHalfParams);
        rightHalf.setLayoutParams(rightHalfParams);
        textPanel.setLayoutParams(layoutParams);


        halfRow.setLayoutParams(halfRowParams);
        halfRow.addView(leftHalf);
        halfRow.addView(rightHalf);

        leftStack.addView(textPanel);
        leftStack.addView(halfRow);

        RelativeLayout.LayoutParams buttonColumnParams;

        if (compactPanel) {
            rightHalf.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            rightHalf.setGravity(Gravity.TOP | Gravity.RIGHT);
        }

        rightHalf.setId(R.id.buttonPanelHost);
        // The column is 120 dp wide and two 52 dp rows tall, matching the room reserved in
        // updatePortraitMetrics and updateLandscapeMetrics.
        buttonColumnParams = new RelativeLayout.LayoutParams(
                (int) (120 * density), (int) (52 * density) * 2);

        buttonColumnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.buttonPanelHost);
        buttonColumnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.buttonPanelHost);

        rightHalf.addView(buttonColumn, buttonColumnParams);

        rootLeft.setId(R.id.rootLeft);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.rootLeft);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.rootLeft);
        rootLeft.addView(leftStack, relativeParams);

        relativeParams = new RelativeLayout.LayoutParams(
                (int) (leftPadSize * density),
                (int) (leftPadSize * density));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.rootLeft);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rootLeft);
        rootLeft.addView(leftPadHolder, relativeParams);

        relativeParams = new RelativeLayout.LayoutParams(
                (int) (rightPadWidth * density),
                (int) (rightPadHeight * density));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rootLeft);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rootLeft);
        rootLeft.addView(rightPadHolder, relativeParams);

        // Content view and window flags are set again on every rebuild, so fullscreen and
        // keep-screen-on stay in force after each layout switch.
        setContentView(rootLeft);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        layoutMode = 1;
    }

    /**
     * Places the square board in the middle of a row between two side columns, with the button
     * column in the left one and the pads overlaid on the bottom corners; sets layoutMode to 2
     * when done.
     */
    public final synchronized void showRightPanelLayout(boolean allowSwap) {
        refreshScreenSize();

        if (allowSwap && this.wideScreen) {
            showLeftPanelLayout(false);
            return;
        }

        rightLayoutShown = true;

        buildLayouts();

        LinearLayout.LayoutParams layoutParams;

        // The free width is split evenly, but the left column is widened to hold the left pad and
        // capped at the whole gap. With density 2.75, a gap of 330 px and a 550 px pad gives left
        // 330 and right 0.
        int availableGap = this.screenWidth - rightPanelWidth;
        leftHalfWidth = availableGap / 2;
        rightHalfWidth = availableGap / 2;

        if (leftHalfWidth < leftPadSize * density) {
            leftHalfWidth = (int) (leftPadSize * density);
            rightHalfWidth = availableGap - leftHalfWidth;

            if (leftHalfWidth > availableGap) {
                leftHalfWidth = availableGap;
                rightHalfWidth = 0;
            }
        }

        rootRight.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        layoutParams = new LinearLayout.LayoutParams(rightPanelWidth, (int) (100 * density), 1);
        inputField.setGravity(Gravity.TOP | Gravity.LEFT);
        inputField.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(
                rightPanelWidth, rightPanelWidth, 1);
        game.renderer.setLayoutParams(layoutParams);

        rightStack.setOrientation(LinearLayout.VERTICAL);
        rightStack.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        LinearLayout.LayoutParams textPanelParams;

        // textPanel is made square at the board's width so the board keeps its aspect.
        textPanelParams = new LinearLayout.LayoutParams(rightPanelWidth, rightPanelWidth, 1);
        halfRow.setOrientation(LinearLayout.HORIZONTAL);
        halfRow.setGravity(Gravity.TOP | Gravity.RIGHT);

        LinearLayout.LayoutParams leftHalfParams = new LinearLayout.LayoutParams(
                leftHalfWidth, screenHeight, 1.0f);
        LinearLayout.LayoutParams rightHalfParams = new LinearLayout.LayoutParams(
                rightHalfWidth, screenHeight, 1.0f);

        LinearLayout.LayoutParams halfRowParams;

        halfRowParams = new LinearLayout.LayoutParams(
                screenWidth, screenHeight);

        leftHalf.setLayoutParams(leftHalfParams);
        rightHalf.setLayoutParams(rightHalfParams);

        textPanel.setLayoutParams(textPanelParams);
        halfRow.setLayoutParams(halfRowParams);
        // Adding leftHalf, textPanel and rightHalf in this order is what centers the board between
        // the side columns.
        halfRow.addView(leftHalf);
        halfRow.addView(textPanel);
        halfRow.addView(rightHalf);
        rightStack.addView(halfRow);

        leftHalf.setGravity(Gravity.TOP | Gravity.LEFT);
        leftHalf.setId(R.id.gamePanelHost);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                (int) (120 * density), (int) (52 * density) * 2);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.gamePanelHost);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.gamePanelHost);
        leftHalf.addView(buttonColumn, relativeParams);

        rootRight.setId(R.id.rootRight);
        relativeParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rootRight);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rootRight);
        rootRight.addView(rightStack, relativeParams);
        relativeParams = new RelativeLayout.LayoutParams(
                (int) (leftPadSize * density), (int) (leftPadSize * density));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.rootRight);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rootRight);
        rootRight.addView(leftPadHolder, relativeParams);

        relativeParams = new RelativeLayout.LayoutParams(
                (int) (rightPadWidth * density),
                (int) (rightPadHeight * density));
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rootRight);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rootRight);
        rootRight.addView(rightPadHolder, relativeParams);

        setContentView(rootRight);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        layoutMode = 2;

    }

    /**
     * Left empty so the framework's default back handling never finishes the activity;
     * dispatchKeyEvent already consumes the back key press and decides on exit itself.
     */
    @Override
    public final void onBackPressed() {
    }

    // Maps hardware keys onto the game's key codes and the on-screen buttons
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Until onCreate completes, game and the buttons may not exist, so keys go straight to the
        // default handling.
        if (!ready) {
            return super.dispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // On devices without a touchscreen, back acts as the primary button except in
                    // game state 20; primaryKeyHeld makes held keys click only once until the key
                    // is released.
                    if (!hasTouchscreen && game.state != 20) {
                        keyConsumed = true;
                        if (!primaryKeyHeld) {
                            primaryKeyHeld = true;
                            if (primaryButton != null && primaryButton.getVisibility() == View.VISIBLE
                                    || primaryEnabled) {
                                primaryButton.performClick();
                            }
                        }
                        break;
                    }
                    // Presses count only while each comes within 1200 ms of the last. Eight quick
                    // presses give counts 0 to 7: the fourth shows the toast (count 3), the first
                    // four also show the exit dialog, and the eighth (count 7) exits.
                    if (System.currentTimeMillis() - lastBackPressTime < 1200L) {
                        if (++backPressCount == 3) {
                            Toast.makeText(this, getString(R.string.back_toast), Toast.LENGTH_LONG).show();
                        }
                        if (backPressCount > 6) {
                            exitApp();
                        }
                    } else {
                        backPressCount = 0;
                    }
                    lastBackPressTime = System.currentTimeMillis();
                    if (backPressCount < 4) {
                        // A running, unpaused game (state 40) is paused before the dialog appears,
                        // with the same UI updates onPause posts.
                        synchronized (stateLock) {
                            if (game.state == 40 && !game.paused) {
                                game.paused = true;
                                runOnUiThread(new UiStateRunnable(this, 6));
                                runOnUiThread(new UiStateRunnable(this, 7));
                            }
                        }
                        new AlertDialog.Builder(this).setTitle(getString(R.string.exit_title))
                                .setView(getLayoutInflater().inflate(R.layout.exit_dialog, null))
                                .setMessage(getString(R.string.exit_message))
                                .setPositiveButton(getString(R.string.exit_yes), new ExitDialogListener(this, 0))
                                .setNegativeButton(getString(R.string.exit_no), new NoOpClickListener())
                                .create().show();
                    }
                    // Returning here keeps back and escape presses away from the framework; their
                    // key-up events still reach the release handling below.
                    return true;
                case KeyEvent.KEYCODE_BUTTON_START:
                case KeyEvent.KEYCODE_F2:
                case KeyEvent.KEYCODE_W:
                    keyConsumed = true;
                    if (!primaryKeyHeld) {
                        primaryKeyHeld = true;
                        // Operator precedence makes this (button exists and is visible) or
                        // primaryEnabled.
                        if (primaryButton != null && primaryButton.getVisibility() == View.VISIBLE
                                || primaryEnabled) {
                            primaryButton.performClick();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_Q:
                    if (!secondaryKeyHeld) {
                        secondaryKeyHeld = true;
                        if (secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE
                                || secondaryEnabled) {
                            secondaryButton.performClick();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_E:
                    game.pendingInput = 50;
                    break;
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_C:
                    game.pendingInput = 56;
                    break;
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_S:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    game.pendingInput = 52;
                    break;
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_F:
                    game.pendingInput = 54;
                    break;
                case KeyEvent.KEYCODE_Z:
                case KeyEvent.KEYCODE_BUTTON_X:
                case KeyEvent.KEYCODE_STAR:
                case KeyEvent.KEYCODE_POUND:
                    game.pendingInput = 59;
                    break;
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_D:
                    keyConsumed = true;
                    game.pendingInput = 53;
                    break;
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // In state 20 space or center clicks the primary button and keyConsumed
                    // suppresses the fire code; otherwise an available secondary button is clicked
                    // and the break skips the fire code, and only when neither applies is 53 sent.
                    if (game.state == 20) {
                        keyConsumed = true;
                        if ((primaryButton != null && primaryButton.getVisibility() == View.VISIBLE
                                || primaryEnabled) && !primaryKeyHeld) {
                            primaryKeyHeld = true;
                            primaryButton.performClick();
                        }
                    } else if ((secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE
                            || secondaryEnabled) && !secondaryKeyHeld) {
                        secondaryKeyHeld = true;
                        secondaryButton.performClick();
                        break;
                    }
                    if (!keyConsumed) {
                        game.pendingInput = 53;
                    }
                    keyConsumed = false;
                    break;
                default:
                    break;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_W:
                case KeyEvent.KEYCODE_BUTTON_START:
                case KeyEvent.KEYCODE_F2:
                    // Clearing the held flags on key-up lets the next press click the button
                    // again.
                    keyConsumed = false;
                    primaryKeyHeld = false;
                    break;
                case KeyEvent.KEYCODE_Q:
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                case KeyEvent.KEYCODE_F1:
                    secondaryKeyHeld = false;
                    break;
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_E:
                    game.releaseKey(50);
                    break;
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_C:
                    game.releaseKey(56);
                    break;
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_S:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    game.releaseKey(52);
                    break;
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_F:
                    game.releaseKey(54);
                    break;
                case KeyEvent.KEYCODE_Z:
                case KeyEvent.KEYCODE_BUTTON_X:
                case KeyEvent.KEYCODE_STAR:
                case KeyEvent.KEYCODE_POUND:
                    game.releaseKey(59);
                    break;
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // If the press clicked the secondary button, no fire code was sent, so key-up
                    // only clears the flag and skips releaseKey(53).
                    if (primaryKeyHeld) {
                        keyConsumed = false;
                        primaryKeyHeld = false;
                    }
                    if (secondaryKeyHeld) {
                        secondaryKeyHeld = false;
                        break;
                    }
                    keyConsumed = false;
                    game.releaseKey(53);
                    break;
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_D:
                    keyConsumed = false;
                    game.releaseKey(53);
                    break;
                default:
                    break;
            }
        }
        // Every key except a back or escape press also reaches the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation is only recorded here; nothing is rebuilt in this handler.
        if (!ready)
            return;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            configChanged = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || newConfig.orientation == Configuration.ORIENTATION_SQUARE) {
            landscape = false;
            configChanged = true;
        }

    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageInfo pInfo;

        // Touching the analytics instance early makes it exist before any other setup.
        FirebaseAnalytics.getInstance(this);

        compactPanel = false;
        ready = false;

        exitRequested = false;
        backPressCount = 0;
        lastBackPressTime = 0;
        verified = false;

        // The static ad reference is cleared because statics survive when a new activity instance
        // is created in the same process.
        interstitialAd = null;

        // Consent and ad setup run only when Google Play services report success; otherwise
        // gdprConsent keeps its default of 1.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            ThunderApp.config = new AppConfig(this);
            try {
                app = (ThunderApp) getApplication();
                AppConfig config = ThunderApp.config;

                // Request a consent information update
                TaskDispatcher dispatcher = new TaskDispatcher(this, 7);
                Activity activity = (Activity) config.activity;
                AdConfig adConfig = new AppConfig((ContextWrapper) activity).createAdConfig();
                RequestConfig requestConfig = new RequestConfig(19, false);
                requestConfig.adConfig = adConfig;
                AdRequest2 request = new AdRequest2(requestConfig);
                ActionRouter onSuccess = new ActionRouter(0, config, dispatcher);
                TaskDispatcher onFailure = new TaskDispatcher(dispatcher, 6);
                ((zzj) config.consentInformation).requestConsentInfoUpdate(activity, request, onSuccess, onFailure);

                // The compare-and-set flag on the application object ensures ads are initialized
                // at most once per process, even if several activities get here.
                if (((zzj) ThunderApp.config.consentInformation).canRequestAds()) {
                    if (!app.adsInitialized.getAndSet(true)) {
                        MobileAds.initialize(app, new AdsInitListener());
                    }
                }

                new AppOpenManager(app);

                gdprConsent = ThunderApp.config.consentStatus();

            } catch (Exception e) {
                gdprConsent = 1;
            }
        }

        // Window features must be requested before any content view is set; the layout methods set
        // content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hasTouchscreen = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // A device counts as a TV if the current UI mode says so or if it declares a leanback or
        // television feature.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            isTelevision = true;
        } else {
            isTelevision = false;
        }
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            isTelevision = true;
        }

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // totalMem is in bytes; a device reporting 1,073,741,824 bytes gives 1024 MiB, below the
        // 1350 MiB threshold, so lowMemory becomes true.
        long totalMemoryMB = mi.totalMem / 1024 / 1024;
        lowMemory = totalMemoryMB < 1350;

        com.fyber.a_2.i(fyberAppId).K(this);

        // Values other than 1 and 3 leave the consent flag as the SDK already had it.
        if (gdprConsent == 1) {
            UserInfo.setGdprConsent(false, this);
        } else if (gdprConsent == 3) {
            UserInfo.setGdprConsent(true, this);
        }

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            pInfo = null;
            e.printStackTrace();
        }

        String version = pInfo.versionName;

        // The game object is created before the board renderer is prepared below, since the
        // renderer belongs to it.
        game = new GameSettings(this, this);
        String[] versionParts = Build.VERSION.RELEASE.split("\\.");

        // Only a NumberFormatException is caught, so a release string whose first part is not a
        // number ends this block quietly.
        try {
            Integer.parseInt(versionParts[0]);
            if (Integer.parseInt(versionParts[0]) == 4)
                Integer.parseInt(versionParts[1]);

            Integer.parseInt(versionParts[0]);
            if (Integer.parseInt(versionParts[0]) <= 2) {
                Integer.parseInt(versionParts[1]);
            } else {
                Integer.parseInt(versionParts[0]);
            }

            if (Integer.parseInt(versionParts[0]) >= 3) {
                getResources().getBoolean(R.bool.legacy_ui);
            }
        } catch (NumberFormatException e) {
        }

        stateLock = new Object();

        // Both permissions must be declared by the app; any left after removing the declared ones
        // trigger a dialog and stop setup. If package info can't be read the list becomes null and
        // the check is skipped.
        List<String> missingPermissions = new ArrayList<>(Arrays.asList(
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE
        ));

        try {
            String[] requestedPermissions = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_PERMISSIONS
            ).requestedPermissions;
            if (requestedPermissions != null) {
                missingPermissions.removeAll(Arrays.asList(requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            missingPermissions = null;
        }

        if (missingPermissions != null && !missingPermissions.isEmpty()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.permission_title))
                    .setMessage(getString(R.string.permission_message))
                    .setPositiveButton("OK", new ExitDialogListener(this, 1)).create();
            dialog.show();

            // Returning here leaves ready false, so key, pause, resume and configuration handlers
            // stay inactive for this instance.
            return;
        }

        WindowManager wmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wmanager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int rotation = display.getRotation();

        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        // In 90 and 270 degree rotations wideScreen is set when the reported height exceeds the
        // width, in the other rotations when the width exceeds the height.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            landscape = true;
            if (this.screenHeight > this.screenWidth) {
                wideScreen = true;
            } else {
                wideScreen = false;
            }
            // These width helpers run before density is copied from the metrics below, so they
            // work with the field's current value, 1.0 on a fresh activity.
            updateLandscapeMetrics();
        } else {
            landscape = false;
            if (this.screenWidth > this.screenHeight) {
                wideScreen = true;
            } else {
                wideScreen = false;
            }
            updatePortraitMetrics();
        }

        density = metrics.density;

        // Two simultaneous streams on the music stream; the listener is attached after the load
        // call starts.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

        soundLoadId = soundPool.load(this, R.raw.explosion, 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());

        primaryButton = new Button(this);
        primaryButton.setText(getString(R.string.give_up));
        primaryButton.setVisibility(View.INVISIBLE);
        primaryButton.setOnClickListener(new ButtonClickListener(this, 0));

        // Only the primary button gets the tag 30.
        primaryButton.setTag(Integer.valueOf(30));
        // Neither button can take focus, so they are clicked only by touch or by performClick from
        // dispatchKeyEvent.
        primaryButton.setFocusable(false);
        primaryButton.setFocusableInTouchMode(false);

        primaryEnabled = false;
        secondaryButton = new Button(this);
        secondaryButton.setText(getString(R.string.give_up));
        secondaryButton.setVisibility(View.INVISIBLE);
        secondaryButton.setOnClickListener(new ButtonClickListener(this, 1));

        secondaryButton.setFocusable(false);
        secondaryButton.setFocusableInTouchMode(false);
        secondaryEnabled = false;

        inputField = new EditText(this);
        inputField.setMaxLines(1);
        inputField.setMaxEms(50);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setHint(R.string.input_hint);
        inputField.setVisibility(View.GONE);

        inputField.setOnKeyListener(new EnterKeyListener(this));

        // Indexed by pointer id, so ids must stay below 1000; 0 marks a pointer not yet on any
        // slot.
        pointerKeys = new int[1000];
        keyPressCounts = new int[20];

        for (int i = 0; i < 1000; i++) {
            pointerKeys[i] = 0;
        }

        for (int i = 0; i < 20; i++) {
            keyPressCounts[i] = 0;
        }

        leftPad = new ImageView(this);
        leftPad.setImageResource(R.drawable.pad_left);
        // The integer alpha is on a 0 to 255 scale, so 70 makes each pad about 27 percent opaque.
        leftPad.setAlpha(70);

        rightPad = new ImageView(this);
        rightPad.setImageResource(R.drawable.pad_right);
        rightPad.setAlpha(70);

        leftPadHolder = new LinearLayout(this);
        leftPadHolder.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // Initial pad sizes use the default dp values and the density just read; applyLayoutSizes
        // replaces these parameters on the first layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (leftPadSize * density), (int) (leftPadSize * density));
        leftPadHolder.addView(leftPad, lp);
        leftPadHolder.setOnTouchListener(new TouchHandler(this, 0));

        rightPadHolder = new LinearLayout(this);
        rightPadHolder.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        lp = new LinearLayout.LayoutParams((int) (rightPadWidth * density), (int) (rightPadHeight * density));

        rightPadHolder.addView(rightPad, lp);
        rightPadHolder.setOnTouchListener(new TouchHandler(this, 1));

        buttonColumn = new LinearLayout(this);
        buttonColumn.setOrientation(LinearLayout.VERTICAL);

        // Each button is 120 by 40 dp, so the column holds 80 dp of buttons inside the 104 dp the
        // layouts reserve.
        lp = new LinearLayout.LayoutParams((int) (120 * density),
                (int) (40 * density));

        buttonColumn.addView(primaryButton, lp);
        buttonColumn.addView(secondaryButton, lp);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        configChanged = true;
        // From here on the lifecycle and input handlers act, since stateLock, game and all
        // controls now exist.
        ready = true;

        // Prepare the board's off-screen bitmap and drawing surface
        BoardView renderer = game.renderer;
        renderer.paint = new Paint();
        renderer.paint.setAntiAlias(true);
        renderer.paint.setFilterBitmap(true);
        renderer.paint.setDither(true);
        // The board is drawn into a fixed 408 by 408 bitmap in RGB_565, through a canvas wrapper
        // that carries the display density.
        renderer.buffer = Bitmap.createBitmap(408, 408, Bitmap.Config.RGB_565);
        ScaledCanvas scaledCanvas = new ScaledCanvas();
        scaledCanvas.target = new Canvas(renderer.buffer);
        scaledCanvas.scale = density;
        scaledCanvas.paint = new Paint();
        renderer.canvas = scaledCanvas;

        // The thread starts only after the renderer's paint, buffer and canvas are set, because it
        // runs the game object that owns them.
        gameThread = new Thread(game);
        gameThread.setPriority(Thread.NORM_PRIORITY);
        gameThread.start();

        // The ANDROID_ID is passed with a fixed string through b_2.f, hashed with SHA-256 and
        // compared case-insensitively against each listed digest; a match gives 1. Without a
        // match, each signing certificate's character form plus the same string is hashed and
        // compared against one fixed digest, giving 1 on a match and -1 otherwise.
        if (!verified) {
            /* Identity verification step */
            String android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String ids[] = {"FF33480E571B82F447E6262F8E59FBFE5808667995354A2C04781037DA5FFDF9",
                    "8C5E8F4640E01A26544B4CC2FCFF573B424E7771F6F5EF3764586423570D8766",
                    "7BD1061F979289C3034A00A4F42ADB04E28E7898891330AC8EFC1A591252078D",
                    "7CEC819301E7F72F65516AFF941FB4AAAEA9F18D83F15F5C52517A23E55E08DA",
                    "221E759216E03A2239D0A306003043EBA34DB3CD9226E06C9B146E4437CCC49A",
                    "F17D4FFCC30A7F7B7D81588E790A90F1201272AAD22B780757135E61FEEAC156",
                    "62E3F32E84B3C74718B8620D9EE4B3E707F2560DC502753E7E99595CFF3961C3",
                    "3EE9094E46D5CD773D7CF942BC6AC9EF4170F4E981CBC467D2B2EF6DD1490C8F",
                    "AB17DE345F1A67B8B05B83C4E856C946C45DEFCE2715B1DBE544408E486B916D",
                    "E66DBE22530C13556FA625ABEB2CB0E637860399684E9F795E77BB2F42F1130E",
                    "31D340AB2FA343A5145E68375384C47F2245915F6242436852C62D16FE59560F",
                    "41298B51D996EFBEDC7108F9AFBF2EB0CF5420123BDAE9FF1C4A380A0EF41E49",
                    "D4D53F9ED0CB1B9B9C417F79F80DDF8526B68D8C8DBBD59660DDCD9B18963D2F",
                    "586CDF8C2E9298670B612BEF9F96172C851AFDA3A81097A348463DF950A3DE17",
                    "26AB36285AD7DC2F1082ED7DBBAD1F6F69831A679DF6E72331E0BAB273845D64",
                    "863419B7A04801155AEDEC0AF5614C184DDF36082D2621837694A53FC3AC1FB9",
                    "9C1D5DCF63437140CE5014C6129B0A33BA8C2326084364C7827EB8BAFF4BB1C1",
                    "EB936B6C3F6AC71FF8ADFAC889D11BD67A4C686B55CC1417527277649B7C445D",
                    "CDC13251DFB069B4A29D5E7EA0B8321BEA22B0875C469AD19DFFDB3CE4F170BA",
                    "26CA2EA9C5536EA437981824414AB08F461E2DF072692328CA5B01FBBCA81F34",
                    "1A223A4E351D2072FE8DBB91B50237FF1394C7F8F229F0CE86C5ED47CD54C82C",
                    "79785B166F3D78EE3D875E45674D8076C7BB3E85F2210C3795CA9EE858657E34",
                    "5FDE4A0CBD0FFA8D5E912229FDE861015EB09B9BC74C5793D66B856827B40243",
                    "532FDBC2F9C6A11F7268A4F3149C40DC499CEDFD2DEB1F15F4C7D82933B430EC",
                    "D37B1F1CF849FA7DAC449EDDB0322B80EC202872BBCEF64AD4CF5C178ED82F20",
                    "94AD3E995F1AC36636CB8B7F9AC88DF3CA82FDC95CF484961139D225B2AA44F8",
                    "9D24F6126037C1F13568F7D3CEC5947798DD51811E2C360CC39EABA750A560B6",
                    "E218C95E8D69064888612438BC95368CCEE42752FA05EB3560DF80A43E06AD16",
                    "026E18F4364DFD98B772B0BF891143822C606DAAB7AA5D0276A01E728D6C5E16",
                    "1B22FDA7785814C560C1C3B8A54FEB128A4E407E0F4C71B787BD53BD31D2DB0A",
                    "F4B8E75EA436F5D33BEA802500952CE5B01EC3CD1E5652401AE97774020F1F52",
                    "0CA1C70F79077FCAAD11FBF2EC8671A6CCEA70B7953A2C66CC7371EF3E91B444",
                    "3CB1FE72A3DB121098836930BF31E0693A198BF840AFDEAA411117050B8427B1",
                    "AEF2A7BC7AE6D3A7FF79363236D70E6A8AF3A5C56BF018142F0ACE4D93D966D9",
                    "D4D1199658C60DF32D4B3FA919C7F06F64BB017073CB645FFEE7E530E741B685",
                    "8DA84979C36E24980A00CF90D79DC2BC17C2328B9D6EA5BF9F4E4AC04380AD20",
                    "5A6CC83682E85DFBF4CBDBD1C1763B9DAA23CF064138A312004188D653FC42B4",
                    "02D16CD9A063A51FFAC8D86A13846F879DA5D3372C198C96A5A3C36B309A8C21",
                    "8771C0ED7C03B26B3FF8F41AC6172612F6043B0E7A15E42588B4477D2FB17A93",
                    "F1B91E698A20947617B1DA0F5C5BDF276D58AB7B9190069CAA046FC4C86E53D3",
                    "EAF9107323AB2C8C3139876D7006A94B372E9D8DF428E97BAEB6239EF1CCBF39",
                    "9A6B6FE29253211DBD98A2E338B50DC8B321927494D87CC6BECFFDD9BD3C4E93",
                    "DAFF734B39772143BF89D744AE8EA6E226AA006E32B6D8A0CE1EF4C7CDA18BCD",
                    "3F0DD75A203AE5CE534DF33D050BDF04F7731441E8567AE7D13E42551EF22355",
                    "4CE23259B76D5273D890122EA3700CE0FE147F7F94786F2D78B4C695D2398710",
                    "8DD7D8C01D970C570E25170BAED8E3AE5154320D5BAFC2EDA8577457B6CDDA6F",
                    "72E8B458F656A545BFD36DAF6F08206CDC68754F023C33D2D4067719545A816D",
                    "26DD431AB2C9A646459D5B9FDBA9634C9AE179C631ADDA14E011E8CB97EC7C38",
                    "6183BA4BC93C80DF425447B089B7F3E55860F0074827E231CBDBD42C8B6018CB",
                    "23CB8CDFFBCA222830A5968EFAE4E5C20D27AA6707C6AE0FF29A7944938501E4",
                    "82C5D510B882C5D50C78E6F1DF95643EA48E954093EEC4855B943B4EC62FB6E1",
                    "6D6C6144650BC0602860B1F425C5929AE2EBE499E87E87464BDEF1AE433EBA88",
                    "9C5D2014DB9CC5C47CCA70D4DDB541F3BFD5706A4A1975192B7CA99C5926F488",
                    "3E854454E62728519CBFD27EFC9BE2CC6CB92B8AE22619EB6267223AFDC308E3",
                    "92526384060849A37EB52DDDDE3A511828CF67F481957903FD84829C67C37BC3",
                    "7AF495954F6227ABF1C5738CB3472415CDBCA5A1B01B139492BBFF53FB67B36B"};

            // 1: verified, -1: signature mismatch, 0: signature check failed
            int verifyResult = 0;

            for (int i = 0; i < ids.length; i++) {
                // The hashed input does not depend on i, so every pass computes the same digest
                // and compares it with a different list entry.
                String id = b_2.f(android_id, "exampledev");

                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("SHA-256");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                md.reset();
                byte[] buffer = id.getBytes();
                md.update(buffer);
                byte[] digest1 = md.digest();
                // toHexString returns upper case, so the case-insensitive comparison also matches
                // the lower-case digest used for signatures below.
                String hexStr1 = toHexString(digest1);
                if (hexStr1.equalsIgnoreCase(ids[i])) {
                    verifyResult = 1;
                    break;
                }
            }

            if (verifyResult != 1) {

                // check tamper
                PackageManager pm = getPackageManager();
                try {
                    boolean signatureMatched = false;
                    PackageInfo pInfo1 = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                    // Every signature is checked and any single match is enough; the flag is never
                    // cleared once set.
                    for (int i = 0; i < pInfo1.signatures.length; i++) {

                        String strCS = pInfo1.signatures[i].toCharsString() + "exampledev";

                        MessageDigest md = null;
                        try {
                            md = MessageDigest.getInstance("SHA-256");
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        md.reset();
                        byte[] buffer = strCS.getBytes();
                        md.update(buffer);
                        byte[] digest1 = md.digest();
                        String hexStr1 = toHexString(digest1);

                        if (hexStr1.equalsIgnoreCase("0b5ced7f741f7c3072cf5c703ef8cbc2397f0baf83f7174067bf535c8dd461a4")) {
                            signatureMatched = true;
                        }
                    }

                    if (signatureMatched) {
                        verifyResult = 1;
                    } else {
                        verifyResult = -1;
                    }
                } catch (Exception e) {
                    // Signature could not be checked; the result stays undecided
                }
            }

            // 1 marks the activity verified; -1 posts UI request code 0 and an undecided 0 posts
            // code 1.
            if (verifyResult == 1) {
                verified = true;
                return;
            }
            if (verifyResult == -1) {
                runOnUiThread(new UiStateRunnable(this, 0));
                return;
            }
            runOnUiThread(new UiStateRunnable(this, 1));
        }

    }

    /**
     * Pauses a running game when the activity leaves the foreground, then ends the process if an
     * exit was requested.
     */
    @Override
    public final void onPause() {
        super.onPause();

        if (!ready)
            return;

        // Same guard as the back key: only a running, unpaused game (state 40) is paused and gets
        // the two UI updates.
        synchronized (stateLock) {
            if (game.state == 40 && !game.paused) {
                game.paused = true;
                runOnUiThread(new UiStateRunnable(this, 6));
                runOnUiThread(new UiStateRunnable(this, 7));
            }
        }

        if (this.exitRequested) {
            // Killing the process ends it at once, so nothing after this in the lifecycle runs for
            // this instance.
            android.os.Process.killProcess(android.os.Process.myPid());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Wakes any thread waiting on stateLock when the activity returns to the foreground; game
     * state itself is left as it was.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (!ready)
            return;

        synchronized (stateLock) {
            stateLock.notifyAll();
        }

    }

    /**
     * Applies a state request under stateLock. The states are checked in turn, so the block for
     * each value runs on its own. stateEndGame moves states 40, 70 and 80 to 50. Any other state is
     * left alone.
     */
    public final void handleGameState(int state) {
        // runOnUiThread runs a runnable immediately when already on the UI thread, so called from
        // there the posted updates run while stateLock is still held.
        synchronized (stateLock) {

            // 0 is not one of the named request constants; it moves the game to state 30.
            if (state == 0) {
                game.state = 30;
            }

            if (state == statePauseGame) {
                game.paused = true;
                runOnUiThread(new UiStateRunnable(this, 6));
                runOnUiThread(new UiStateRunnable(this, 7));
            }
            // Retry unpauses, sets screenMode 1 and posts UI codes 8 then 5 in that order.
            if (state == stateRetry) {
                game.paused = false;
                game.screenMode = 1;
                runOnUiThread(new UiStateRunnable(this, 8));
                runOnUiThread(new UiStateRunnable(this, 5));
            }
            // Give up unpauses first, so a paused game is not left waiting, and then moves to
            // state 50.
            if (state == stateGiveUp) {
                game.paused = false;
                runOnUiThread(new UiStateRunnable(this, 6));
                game.state = 50;
            }
            if (state == stateEndGame) {
                int current = game.state;
                if (current == 40 || current == 70 || current == 80) {
                    game.state = 50;
                }
            }
        }
    }

    /**
     * Sets the flag before killing the process, so an onPause reached during shutdown also ends
     * it; finish() comes after the kill call.
     */
    public final void exitApp() {
        exitRequested = true;
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
    }

}
