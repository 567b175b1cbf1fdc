/*
 * Drives the real activity and its separate game thread through Robolectric, checking game rules,
 * key and touch input, dialogs, saved scores and layout. Tests read and write the game's public
 * fields through the static ThunderActivity.game. They coordinate with the game thread in two
 * ways: until() polls a condition while idling the main looper, and atFrame() runs code while the
 * game thread waits on the renderer's lock, between its update and its draw. stopGame() runs after
 * every test and ends that thread, since the game and its thread are static fields shared across
 * launches.
 */
package net.branolia.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ads.GameSettings;

/** The game as a player runs it: ThunderActivity from the manifest with its game thread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePlayTest {
    /**
     * Kept so tests can drive lifecycle steps such as pause, resume and configuration changes on
     * the same activity.
     */
    private ActivityController<ThunderActivity> controller;
    private ThunderActivity a;
    /**
     * The game object read from the static field at launch, so each test sees the game that its
     * own launch created.
     */
    private GameSettings g;

    @After
    public void stopGame() throws InterruptedException {
        ThunderActivity.game.state = -100;
        ThunderActivity.gameThread.join(5000);
    }

    private void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(ThunderActivity.class).setup();
        a = controller.get();
        g = ThunderActivity.game;
        // Every test starts only after the game thread reaches state 20 with the primary button
        // shown. until() fails the test if that takes more than 15 s.
        until(() -> g.state == 20 && a.primaryButton.getVisibility() == View.VISIBLE);
    }

    /** Launches and starts a game with the computer players standing still. */
    private void play() throws InterruptedException {
        launch();
        // Pausing before the start key keeps the new board and the computer players as built. The
        // frame that clears aiEnabled is the same one that unpauses, so no player moves in
        // between.
        g.paused = true;
        key(KeyEvent.KEYCODE_BUTTON_START);
        until(() -> g.state == 40);
        atFrame(() -> {
            java.util.Arrays.fill(g.aiEnabled, 0);
            g.paused = false;
        });
    }

    /**
     * Polls every 5 ms for up to 15 s, idling the main looper on each pass so UI work the game
     * thread posts gets run. The final idle flushes anything posted just as the condition became
     * true.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void atFrame(Runnable r) throws InterruptedException {
        atFrame(() -> true, r);
    }

    /** Runs r while the game thread waits to draw a frame (after its update) for which ready holds. */
    private void atFrame(BooleanSupplier ready, Runnable r) throws InterruptedException {
        while (true) {
            // Once the test holds the renderer's lock and the game thread shows as BLOCKED, that
            // thread is waiting to draw. If ready fails, the lock is released so one more frame
            // can run, and the check repeats 5 ms later.
            synchronized (g.renderer) {
                while (ThunderActivity.gameThread.getState() != Thread.State.BLOCKED) Thread.sleep(1);
                if (ready.getAsBoolean()) {
                    r.run();
                    return;
                }
            }
            Thread.sleep(5);
        }
    }

    /**
     * Both events go to the activity, and the idle runs any UI work they post before the caller
     * checks the result.
     */
    private void key(int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A key pressed and released at once; returns the player's cell after the frame that read it. */
    private String step(int code) throws InterruptedException {
        key(code);
        // pendingInput back at 0 shows that the game thread has taken the key. The atFrame that
        // follows then reads the position after the update that used it.
        until(() -> g.pendingInput == 0);
        String[] cell = new String[1];
        atFrame(() -> cell[0] = g.rows[0] + "," + g.cols[0]);
        return cell[0];
    }

    @Test
    public void unknownDeviceShowsEndDialogAndExitsEightSecondsLater() throws Exception {
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Game End", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This device"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void startBuildsBoardAndShowsPauseButton() throws Exception {
        launch();
        // Paused from the start, the board stays as it was built: no update runs.
        g.paused = true;
        key(KeyEvent.KEYCODE_SPACE);
        atFrame(() -> g.state == 40, () -> {
            int blocks = 0;
            // On the 17x17 grid, a cell must be 3 exactly on the border and where row and column
            // are both even: (2,4) is 3, (2,3) is not. The same scan counts 80 cells holding 2.
            for (int r = 0; r < 17; r++) {
                for (int c = 0; c < 17; c++) {
                    assertEquals(r % 16 == 0 || c % 16 == 0 || r % 2 + c % 2 == 0, g.grid[r][c] == 3);
                    if (g.grid[r][c] == 2) blocks++;
                }
            }
            assertEquals(80, blocks);
            // The five players start just inside the four corners and at the centre, all alive.
            // Every neighbour reached through g.directions must be 0 or 3, so no cell holding 2
            // touches a start cell.
            int[][] spawn = {{1, 1}, {15, 15}, {15, 1}, {1, 15}, {7, 7}};
            for (int i = 0; i < 5; i++) {
                assertEquals(spawn[i][0] + "," + spawn[i][1] + ",1", g.rows[i] + "," + g.cols[i] + "," + g.alive[i]);
                for (int[] d : g.directions) {
                    int cell = g.grid[g.rows[i] + d[0]][g.cols[i] + d[1]];
                    assertTrue(cell == 0 || cell == 3);
                }
                // Pickups 0-4 (types 0, 0, 1, 1, 2) lie under blocks.
                int[] p = g.pickups[i];
                assertEquals(i / 2, p[2]);
                assertEquals(2, g.grid[p[0]][p[1]]);
            }
        });
        // Runs the button changes the game thread posted, so the PAUSE text and tag can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.primaryButton.getVisibility());
        assertEquals("PAUSE", a.primaryButton.getText().toString());
        assertEquals(a.statePauseGame, a.primaryButton.getTag());
    }

    @Test
    public void keysMoveThePlayerOneCellUnlessBlocked() throws Exception {
        play();
        // From (1,1), DPAD_UP leaves the player in place, and so do the next two keys once cell
        // (2,1) holds 2 and then player 1 stands at (1,2). With player 1 moved away, DPAD_DOWN
        // reaches (1,2).
        assertEquals("1,1", step(KeyEvent.KEYCODE_DPAD_UP));
        atFrame(() -> g.grid[2][1] = 2);
        assertEquals("1,1", step(KeyEvent.KEYCODE_6));
        atFrame(() -> { g.rows[1] = 1; g.cols[1] = 2; });
        assertEquals("1,1", step(KeyEvent.KEYCODE_C));
        atFrame(() -> { g.rows[1] = 15; g.cols[1] = 15; });
        assertEquals("1,2", step(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("1,2", step(KeyEvent.KEYCODE_F));
        // SPACE leaves 4 in the player's cell (1,2). E then takes the player back to (1,1), and
        // bombCount ends at 1.
        step(KeyEvent.KEYCODE_SPACE);
        assertEquals(4, g.grid[1][2]);
        assertEquals("1,1", step(KeyEvent.KEYCODE_E));
        assertEquals("1,1", step(KeyEvent.KEYCODE_2));
        assertEquals(1, g.bombCount);
    }

    /**
     * Takes flat triples of pointer id, x and y: touch(action, 0, 80, 120, 1, 80, 40) gives two
     * pointers with ids 0 and 1. The action is passed through as given, including any pointer
     * index the caller sets.
     */
    private static MotionEvent touch(int action, int... idXY) {
        int n = idXY.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = idXY[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[3 * i + 1];
            coords[i].y = idXY[3 * i + 2];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void padSlotsMoveAndFireCountingFingers() throws Exception {
        play();
        View pad = a.leftPadHolder;
        int down = MotionEvent.ACTION_POINTER_DOWN, up = MotionEvent.ACTION_POINTER_UP;
        // Slot 7 (80, 120) is down, slot 2 (80, 40) up, slot 4 (40, 80) left; (80, 80) is the middle.
        assertEquals(160, ThunderActivity.leftPadSize);
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 80, 120));
        until(() -> g.cols[0] == 2);
        // down | 1 << 8 puts pointer index 1 into the action's index bits, marking the second
        // pointer as the one going down.
        pad.dispatchTouchEvent(touch(down | 1 << 8, 0, 80, 120, 1, 80, 40));
        until(() -> g.cols[0] == 1);
        // Slot 2 stays held until both of two fingers on it are lifted.
        pad.dispatchTouchEvent(touch(down, 2, 80, 40));
        pad.dispatchTouchEvent(touch(up, 1, 80, 40));
        pad.dispatchTouchEvent(touch(down, 3, 80, 40));
        pad.dispatchTouchEvent(touch(up, 2, 80, 40));
        pad.dispatchTouchEvent(touch(down, 4, 80, 80));
        // While finger 3 still holds slot 2, finger 4 in the middle queues nothing.
        assertEquals(0, g.pendingInput);
        pad.dispatchTouchEvent(touch(up, 3, 80, 40));
        pad.dispatchTouchEvent(touch(down, 5, 80, 40));
        // Once fingers 2 and 3 are both lifted, a new finger on slot 2 queues 50. Finger 0 moving
        // onto slot 4 then queues 52.
        assertEquals(50, g.pendingInput);
        until(() -> g.pendingInput == 0);
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 40, 80));
        assertEquals(52, g.pendingInput);
        until(() -> g.pendingInput == 0);
        // A touch on the right pad is expected to leave bombCount at 1 and 4 in cell (1,1).
        a.rightPadHolder.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 6, 50, 50));
        until(() -> g.bombCount == 1 && g.grid[1][1] == 4);
    }

    @Test
    public void lastEnemyDownClearsLevelAndBombKeyBuildsNextBoard() throws Exception {
        play();
        atFrame(() -> {
            // Leaving only players 0 and 1 alive, with blastGrid 2 under player 1, ends the level
            // on the next update: level becomes 2 and score goes from 5 to 6.
            g.alive[2] = g.alive[3] = g.alive[4] = 0;
            g.blastGrid[g.rows[1]][g.cols[1]] = 2;
            g.score = 5;
            g.bombRange[0] = 3;
            g.maxBombs[0] = 2;
        });
        until(() -> g.state == 80);
        assertEquals(2, g.level);
        assertEquals(6, g.score);
        // The score is stored as a string under DATASTORE in the default shared preferences.
        assertEquals("6", PreferenceManager.getDefaultSharedPreferences(a).getString("DATASTORE", null));
        // The next board carries over level, score, bomb range and bomb limit, resets bombCount to
        // 0 and brings all five players back.
        key(KeyEvent.KEYCODE_D);
        until(() -> g.state == 40);
        atFrame(() -> {
            assertEquals("2 6 3 2 0", g.level + " " + g.score + " " + g.bombRange[0] + " " + g.maxBombs[0] + " " + g.bombCount);
            for (int i = 0; i < 5; i++) assertEquals(1, g.alive[i]);
        });
    }

    @Test
    public void playerDeathShowsGameOverThenTitleWithSavedHighScore() throws Exception {
        play();
        atFrame(() -> {
            g.score = 9;
            // blastGrid 2 on the player's own cell (1,1) is expected to lead to state 60, a 1000
            // ms vibration and the score 9 being saved.
            g.blastGrid[1][1] = 2;
        });
        until(() -> g.state == 60);
        long over = System.currentTimeMillis();
        assertEquals(1000, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals("9", PreferenceManager.getDefaultSharedPreferences(a).getString("DATASTORE", null));
        until(() -> g.state == 20);
        // More than 3.5 s must pass between reaching state 60 and returning to state 20.
        assertTrue(System.currentTimeMillis() - over > 3500);
        assertEquals("START", a.primaryButton.getText().toString());
        // After the game thread is stopped, a new launch reads the saved 9 as its high score.
        stopGame();
        launch();
        assertEquals(9, g.highScore);
    }

    @Test
    public void pauseRetryGiveUpAndLeavingTheApp() throws Exception {
        play();
        // The first click pauses and shows RETRY with the secondary button. The second click
        // resumes, sets screenMode to 1 and hides the secondary button again.
        a.primaryButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(g.paused);
        assertEquals("RETRY", a.primaryButton.getText().toString());
        assertEquals(View.VISIBLE, a.secondaryButton.getVisibility());
        a.primaryButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(g.paused);
        assertEquals(1, g.screenMode);
        assertEquals("PAUSE", a.primaryButton.getText().toString());
        assertEquals(View.INVISIBLE, a.secondaryButton.getVisibility());
        // Pausing the activity pauses the game. KEYCODE_5 is then expected to unpause it even
        // before the activity resumes.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(g.paused);
        key(KeyEvent.KEYCODE_5);
        until(() -> !g.paused);
        controller.resume();
        a.secondaryButton.performClick();
        until(() -> g.state == 60);
        assertEquals(View.INVISIBLE, a.secondaryButton.getVisibility());
    }

    @Test
    public void backAsksToQuitCountsQuickPressesAndActsAsPrimaryWithoutTouch() throws Exception {
        launch();
        // With hasTouchscreen false, BACK at state 20 shows one dialog and keeps the state. During
        // play, BACK pauses and a second BACK unpauses, with no new dialog.
        a.hasTouchscreen = false;
        int dialogs = ShadowDialog.getShownDialogs().size();
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(20, g.state);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        key(KeyEvent.KEYCODE_W);
        until(() -> g.state == 40);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(g.paused);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(g.paused);
        a.hasTouchscreen = true;
        // The burst is timed by the wall clock: the game thread (a collection each frame) is
        // stopped so that the presses stay under 1.2 s apart on a busy machine.
        g.state = -100;
        ThunderActivity.gameThread.join(5000);
        g.state = 40;
        // The 1.3 s wait puts the earlier BACK presses outside the 1.2 s burst, so the count
        // starts again at press 0.
        Thread.sleep(1300);
        // Press 0 pauses and asks to quit, and that dialog is dismissed with its negative button.
        // At press 6 the test accepts the dialog's positive button, which kills the process, and
        // clears the record at once. Press 7 then kills the process from the key alone, and the
        // activity is finishing.
        for (int press = 0; press <= 7; press++) {
            key(KeyEvent.KEYCODE_BACK);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (press == 0) {
                assertTrue(g.paused);
                assertEquals("Quit the game?", shadowOf(dialog).getMessage().toString());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(dialog.isShowing());
            }
            // Presses 1 to 3 of the burst show the dialog again; the third also shows the toast.
            assertEquals(dialogs + 2 + Math.min(press, 3), ShadowDialog.getShownDialogs().size());
            assertEquals(press >= 3 ? 1 : 0, ShadowToast.shownToastCount());
            assertEquals(press == 7, ShadowProcess.wasKilled(Process.myPid()));
            if (press == 6) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(ShadowProcess.wasKilled(Process.myPid()));
                ShadowProcess.clearKilledProcesses();
            }
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void layoutFollowsOrientationAndScalesTheBoard() throws Exception {
        launch();
        // In layoutMode 1 the button column sits lower in the window than the board: its y is at
        // least the board's y plus leftPanelWidth.
        until(() -> !a.configChanged && a.layoutMode == 1);
        int[] board = new int[2];
        int[] buttons = new int[2];
        a.game.renderer.getLocationInWindow(board);
        a.buttonColumn.getLocationInWindow(buttons);
        assertTrue(buttons[1] >= board[1] + a.leftPanelWidth);
        Bitmap shown = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // Holding the view's lock keeps the game thread from drawing a frame in between.
        synchronized (a.game.renderer) {
            // Each shown pixel is compared with the buffer pixel at 408/320 times its coordinates.
            // (70,20) maps to (89,25), since 70 × 1.275 = 89.25 and 20 × 1.275 = 25.5. Shifts 0, 8
            // and 16 pick blue, green and red, and each may differ by less than 8 to allow for
            // scaling.
            a.game.renderer.draw(new Canvas(shown));
            Bitmap buffer = a.game.renderer.buffer;
            // The 408-pixel title (logo at 84-324 x 20-80) is shown at 320/408.
            for (int[] p : new int[][]{{70, 20, 89, 25}, {260, 40, 331, 51}}) {
                for (int shift = 0; shift < 24; shift += 8) {
                    int want = buffer.getPixel(p[2], p[3]) >> shift & 255;
                    assertTrue(Math.abs(want - (shown.getPixel(p[0], p[1]) >> shift & 255)) < 8);
                }
            }
        }

        RuntimeEnvironment.setQualifiers("+land");
        // The landscape qualifier plus configurationChange deliver a new configuration. Layout
        // mode 2 then puts the button column level with the board and left of it, with the board
        // ending within screenWidth.
        controller.configurationChange(new Configuration(a.getResources().getConfiguration()));
        until(() -> !a.configChanged && a.layoutMode == 2);
        // After half a second and an idle, configChanged must still be false once any delayed work
        // has run.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.configChanged);
        assertTrue(a.rightLayoutShown);
        a.game.renderer.getLocationInWindow(board);
        a.buttonColumn.getLocationInWindow(buttons);
        assertEquals(buttons[1], board[1]);
        assertTrue(buttons[0] < board[0] && board[0] + a.rightPanelWidth <= a.screenWidth);
    }

    @Test
    public void enterInTextFieldHidesKeyboardAndChangesNothing() throws Exception {
        launch();
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        imm.showSoftInput(a.inputField, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Enter in the text field is consumed and the soft keyboard hides. The game state, paused
        // flag and the primary button's tag 0 and START text stay as they were at launch.
        assertTrue(a.inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(20, g.state);
        assertFalse(g.paused);
        assertEquals(0, a.primaryButton.getTag());
        assertEquals("START", a.primaryButton.getText().toString());
    }
}
