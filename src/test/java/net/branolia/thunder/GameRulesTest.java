/*
 * Checks bomb chains, block breaking, kills, score, pickups, sound, computer moves and drawing by
 * stepping the game by hand. The @Before method lets the activity's game thread bring the game to
 * state 40, clicking the primary button when it shows in state 20. It then stops that thread, so
 * only frames() advances play, calling updateGame once per frame. Last it clears the board with
 * empty(), zeroes aiEnabled and moveCounter and places indexes 1 to 4 with put(); each test then
 * moves pieces and sets fields of the shared GameSettings g directly before asserting on them.
 */
package net.branolia.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Arrays;
import java.util.List;

import app.ads.BoardView;
import app.ads.GameSettings;

/** The game's rules and screens, driven frame by frame on a board that START built. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {
    private GameSettings g;

    @Before
    public void startThenStopTheThread() throws Exception {
        ThunderActivity a = Robolectric.buildActivity(ThunderActivity.class).setup().get();
        g = ThunderActivity.game;
        // Polls every 10 ms and idles the main looper so posted UI work runs, clicking only while
        // the state is 20 and the button is visible.
        while (g.state != 40) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (a.primaryButton.getVisibility() == View.VISIBLE && g.state == 20) a.primaryButton.performClick();
        }
        // Setting -100 and joining for at most 5 s is also how LaunchTest's teardown stops the
        // thread; state goes back to 40 afterwards so the board is in play with only frames()
        // updating it.
        g.state = -100;
        ThunderActivity.gameThread.join(5000);
        g.state = 40;
        empty();
        Arrays.fill(g.aiEnabled, 0);
        Arrays.fill(g.moveCounter, 0);
        put(1, 15, 15);
        put(2, 15, 1);
        put(3, 1, 15);
        put(4, 7, 7);
    }

    private void empty() {
        for (int r = 0; r < 17; r++) {
            for (int c = 0; c < 17; c++) {
                // Pillars (value 3, like the one at (2, 2) the tests rely on) survive clearing, so
                // the fixed layout stays between setups and within a test.
                if (g.grid[r][c] != 3) g.grid[r][c] = 0;
                g.blastGrid[r][c] = 0;
            }
        }
        for (int[] p : g.pickups) Arrays.fill(p, 0);
        g.bombCount = 0;
        Arrays.fill(g.bombsPlaced, 0);
    }

    private void put(int i, int r, int c) {
        g.rows[i] = r;
        g.cols[i] = c;
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) g.updateGame();
    }

    @Test
    public void bombsChainBreakRevealKillScoreAndSound() {
        put(0, 2, 1);
        g.bombRange[0] = 2;
        // The second call adds no bomb: bombCount is 2 at the explosion, counting this one and
        // enemy 2's.
        g.placeBomb(0);
        g.placeBomb(0);
        put(0, 9, 9);
        put(3, 5, 1);
        put(4, 2, 3);
        // Two blocks (value 2) to the east of column 1; the one at (3, 2) also holds pickup 0.
        g.grid[3][2] = 2;
        g.grid[3][3] = 2;
        g.pickups[0] = new int[]{3, 2, 1, 2};
        frames(5);
        put(2, 3, 1);
        g.bombRange[2] = 2;
        g.placeBomb(2);
        put(2, 9, 11);
        // Five frames plus twelve make 17 since the first bomb, so it has not gone off yet: its
        // cell still reads 4 and no blast shows.
        frames(12);
        assertEquals(2, g.bombCount);
        assertEquals(4, g.grid[2][1]);
        assertEquals(0, g.blastGrid[1][1]);
        // Frame 18 of the first bomb: it goes off and its ray sets off the second.
        frames(1);
        assertEquals("0 0 0", g.bombCount + " " + g.bombsPlaced[0] + " " + g.bombsPlaced[2]);
        // Range 2 from (2, 1) covers (1, 1), (3, 1) and (4, 1); (5, 1) is two below the second
        // bomb at (3, 1), so it lights only through the chain.
        for (int[] c : new int[][]{{2, 1}, {1, 1}, {3, 1}, {4, 1}, {5, 1}, {3, 2}}) {
            assertEquals(4, g.blastGrid[c[0]][c[1]]);
        }
        // The pillar at (2, 2) and the first block at (3, 2) end their rays.
        assertEquals("3 0 0 2", g.grid[2][2] + " " + g.blastGrid[2][2] + " " + g.blastGrid[2][3] + " " + g.grid[3][3]);
        List<ShadowSoundPool.Playback> sounds = shadowOf(ThunderActivity.soundPool).getResourcePlaybacks(R.raw.explosion);
        assertEquals(2, sounds.size());
        assertEquals(1.0f, sounds.get(0).leftVolume, 0);
        assertEquals(1.0f, sounds.get(0).rightVolume, 0);
        frames(1);
        // Only enemy 3, at (5, 1) in the blast, dies; enemy 4 at (2, 3) is behind the pillar and
        // player 0 moved off to (9, 9); the score reads 3 after this one kill.
        assertEquals("1 1 1 0 1", g.alive[0] + " " + g.alive[1] + " " + g.alive[2] + " " + g.alive[3] + " " + g.alive[4]);
        assertEquals(3, g.score);
        frames(3);
        // Three frames later the broken block's cell reads 1; stepping onto it takes the pickup,
        // clearing the cell and giving maxBombs[0] 2.
        assertEquals(1, g.grid[3][2]);
        put(0, 3, 2);
        frames(1);
        assertEquals("0 2", g.grid[3][2] + " " + g.maxBombs[0]);

        // Twenty bombs at once, all going off together; a 21st is refused.
        empty();
        put(4, 11, 11);
        g.bombRange[0] = 1;
        g.maxBombs[0] = 21;
        for (int n = 0; n < 21; n++) {
            // n below 15 fills row 1, columns 1-15, and n from 15 to 20 fills row 3, columns 1-6,
            // so every bomb has its own cell and maxBombs of 21 is not what refuses the last one.
            put(0, 1 + n / 15 * 2, 1 + n % 15);
            g.placeBomb(0);
        }
        assertEquals(20, g.bombCount);
        put(0, 13, 13);
        // The same 18 frames as the first bomb clear all twenty at once, and state stays 40.
        frames(18);
        assertEquals(0, g.bombCount);
        assertEquals(40, g.state);
    }

    @Test
    public void computerPlayersFleeBombNextToBlocksAndChase() {
        put(0, 13, 7);
        put(1, 5, 5);
        g.placeBomb(1);
        put(2, 9, 9);
        g.grid[9][10] = 2;
        put(3, 13, 3);
        g.targetIndex[3] = 0;
        g.aiEnabled[1] = g.aiEnabled[2] = g.aiEnabled[3] = 1;
        frames(1);
        // One frame is enough: enemy 1 is one step off its bomb, enemy 2 stays put and drops a
        // bomb (4) beside the block at (9, 10), and enemy 3 steps one column toward player 0 at
        // (13, 7).
        assertEquals(1, Math.abs(g.rows[1] - 5) + Math.abs(g.cols[1] - 5));
        assertEquals("9,9,4", g.rows[2] + "," + g.cols[2] + "," + g.grid[9][9]);
        assertEquals("13,4", g.rows[3] + "," + g.cols[3]);
    }

    /** Pixels in row y, inside the label boxes' columns 30-377, that are light (or dark). */
    private int count(int y, boolean light) {
        int n = 0;
        for (int x = 30; x < 378; x++) {
            int p = g.renderer.buffer.getPixel(x, y);
            // Light means r+g+b above 600 (white gives 765); at or below 600 counts as dark.
            if (Color.red(p) + Color.green(p) + Color.blue(p) > 600 == light) n++;
        }
        return n;
    }

    /** A white label box with dark text, drawn at y (board units). */
    private boolean label(int y) {
        // y is doubled at the xhdpi of the drawing test: the row 6 px below must hold no dark
        // pixel and the row 5 px above must hold some.
        return count(2 * y + 6, false) == 0 && count(2 * y - 5, false) > 0;
    }

    private void draw() {
        g.renderer.drawScreen(g.renderer.canvas);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void screensAreDrawnIntoTheBoardBitmap() {
        BoardView view = g.renderer;
        Bitmap b = view.buffer;
        g.state = 20;
        g.idleCounter = 2;
        draw();
        // The title screen (state 20) shows a red pixel at (204, 50) and light pixels in rows 364
        // and 284; with idleCounter 4, row 284 has none, so what it shows depends on that counter.
        assertTrue(Color.red(b.getPixel(204, 50)) > 200 && Color.blue(b.getPixel(204, 50)) < 100);
        assertTrue(count(364, true) > 0);
        assertTrue(count(284, true) > 0);
        g.idleCounter = 4;
        draw();
        assertEquals(0, count(284, true));

        // Enemy 2 stands on pickup 0: its own sprite shows around the pickup's.
        g.state = 40;
        g.screenMode = 1;
        g.grid[3][3] = 1;
        g.pickups[0] = new int[]{3, 3, 0, 0};
        put(2, 3, 3);
        draw();
        // screenMode 1 asks for a full redraw, which drawScreen sets back to 0 once done.
        assertEquals(0, g.screenMode);
        assertTrue(Color.blue(b.getPixel(76, 78)) > 200 && Color.red(b.getPixel(76, 78)) < 100);
        // Play redraws only what changes: the pillar at (2, 2) is left, the enemy is drawn again.
        b.setPixel(60, 60, Color.RED);
        b.setPixel(76, 78, Color.RED);
        draw();
        // Only the pillar pixel keeps the red set by hand, since a redraw in play leaves unchanged
        // cells alone.
        assertEquals(Color.RED, b.getPixel(60, 60));
        assertTrue(Color.blue(b.getPixel(76, 78)) > 200 && Color.red(b.getPixel(76, 78)) < 100);
        g.paused = true;
        draw();
        assertTrue(label(102));
        g.paused = false;
        g.screenMode = 1;
        draw();
        assertFalse(label(102));
        // With screenMode 1 again the whole board is redrawn, so the pause label and the hand-set
        // red pixel are both gone.
        assertTrue(Color.red(b.getPixel(60, 60)) < 150);

        g.state = 80;
        draw();
        // State 80 draws labels at 102 and 122; state 60 draws them at 94 and 110 and none at 122.
        assertTrue(label(102) && label(122));
        g.state = 60;
        draw();
        assertTrue(label(94) && label(110));
        assertFalse(label(122));
    }
}
