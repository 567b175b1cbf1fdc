/*
 * Runs a grid-based bomb game on its own thread. run decodes the images and allocates the board,
 * then loops once per frame through a state machine: it loads the saved high score, builds boards,
 * reads one input per frame, advances the simulation and waits out the frame time. updateGame is
 * the per-frame step: it collects pickups, kills characters standing in flames, ages flames,
 * detonates bombs with chain reactions and moves the computer-driven characters. All state lives
 * in public int arrays indexed by character (0 is the player, 1 to 4 are computer-driven) or by
 * bomb slot. The loop calls the renderer's drawScreen while holding the renderer's lock.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.fyber.fairbid.ads.Interstitial;

import java.util.Calendar;
import java.util.Random;

import app.identity.AppConfig;
import app.render.RenderTask;
import net.branolia.thunder.R;
import net.branolia.thunder.ThunderActivity;
import net.branolia.thunder.ThunderApp;

public final class GameSettings implements Runnable {
    private static final int BLOCKED_TYPE_COUNT = 12;
    public Random random;
    public final ThunderActivity activity;
    public final BoardView renderer;
    public boolean paused;
    public int level;
    public int score;
    public int highScore;
    /**
     * Loop state: 10 loads the high score, 30 builds a new game, 40 plays, 50 and 60 handle the
     * player's death, 70 and 80 a cleared level, and -100 ends run. No case handles 20, so the
     * loop only redraws until state is set to another value.
     */
    public int state;
    /**
     * In states 40 and 80 the loop reads this once and resets it to 0, so only the code present
     * when that state's handler runs is acted on.
     */
    public int pendingInput;
    public int boardX;
    public int boardY;
    public Bitmap logoBitmap;
    public Bitmap backgroundBitmap;
    /**
     * Milliseconds per frame. Fuses and flames are counted in frames, so at 200 an 18-frame fuse
     * lasts about 3.6 s.
     */
    public int frameDelay;
    /**
     * Frame number tick is due frameDelay * tick ms after startTime; run resets both every 100
     * ticks.
     */
    public long startTime;
    public int tick;
    /**
     * Reused as the random row while blocks and pickups are laid out.
     */
    public int row;
    /**
     * Cells indexed [row][col]: 0 floor, 1 visible pickup, 2 breakable block, 3 pillar or wall, 4
     * bomb. Negative values are flames: -1 and -2 on floor, -3 and -4 over a pickup that reappears
     * when the flame ends.
     */
    public int[][] grid;
    public int[][] scratchGrid;
    /**
     * Frames of flame left on each cell. An explosion sets 4 and updateGame counts down, restoring
     * grid when the count ends; any positive value kills a character standing there.
     */
    public int[][] blastGrid;
    /**
     * Thirty rows of {row, col, type, flag}. Flag 2 marks a pickup still under its block, 1 one
     * uncovered during the current detonation pass, 0 one lying open. Type 0 adds range, 1 adds a
     * bomb, 2 adds three of each, 3 sets stunned.
     */
    public int[][] pickups;
    /**
     * Each character's cell. Index 0 is the player; the others are moved by updateGame while
     * aiEnabled is 1.
     */
    public int[] rows;
    public int[] cols;
    public int[] aiEnabled;
    public int[] bombRange;
    public int[] maxBombs;
    public int[] bombsPlaced;
    public int[] stunned;
    /**
     * 1 or 0. A dead character keeps its cell but no longer blocks, collects or acts.
     */
    public int[] alive;
    /**
     * The character each AI chases; it is picked again when that character dies.
     */
    public int[] targetIndex;
    /**
     * An AI acts only on frames where its counter is 0.
     */
    public int[] moveCounter;
    /**
     * Live bombs fill slots 0 to bombCount - 1 of the five parallel bomb arrays, which hold 20. A
     * removal shifts later slots down, so the slots stay packed.
     */
    public int bombCount;
    public int[] bombRows;
    public int[] bombCols;
    public int[] bombTimers;
    public int[] bombRanges;
    public int[] bombOwners;
    public int screenMode;
    /**
     * Frames counted by the loop, wrapping at 9999; state 60 uses it as a delay.
     */
    public int idleCounter;
    /**
     * Set when a flame ray reaches a pillar, so the ray stops before marking that cell.
     */
    public int hitFlag;
    /**
     * {rowDelta, colDelta, kind} for the four neighbours. Kind 1 moves along a row (the column
     * changes) and kind 2 along a column; the kind picks the flame code that is written.
     */
    public final int[][] directions;
    public final Bitmap[] tileBitmaps;
    public final int[] blockedTypes;

    public GameSettings(ThunderActivity activity, Context context) {
        this.activity = activity;
        screenMode = 0;
        directions = new int[][]{{0,-1,1},{1,0,2},{0,1,1},{-1,0,2}};
        frameDelay = 200;
        tileBitmaps = new Bitmap[18];
        blockedTypes = new int[]{1,6,2,5,1,6,2,5,1,6,2,5};

        renderer = new BoardView(this, context);
    }

    /**
     * Returns 1 when a living character other than index skip stands on (r, c), else 0. Passing
     * the mover's own index lets a character test a cell without blocking itself.
     */
    public final int isOccupied(int r, int c, int skip) {
        for (int i = 0; i < 5; i++) {
            if (i != skip && alive[i] == 1 && rows[i] == r && cols[i] == c) return 1;
        }
        return 0;
    }

    /**
     * Whether (r, c) is a starting cell or next to one. The board keeps these cells free, so the
     * blocks, and the pickups hidden under them, are laid elsewhere.
     */
    public final boolean isStartArea(int[][] starts, int r, int c) {
        // A Manhattan distance of at most 1 covers the start cell and its four neighbours. Against
        // start (1,1), the cell (2,1) is at distance 1 and counts; (2,2) is at distance 2 and does
        // not.
        for (int[] start : starts) {
            if (Math.abs(start[0] - r) + Math.abs(start[1] - c) <= 1) return true;
        }
        return false;
    }

    // Throws for any type listed in blockedTypes.
    public final void rejectBlockedType(int type) {
        // Type 0 returns before the scan.
        if (type == 0) {
            return;
        }
        // The table holds 1, 6, 2 and 5 three times, so the throw happens for exactly those four
        // types.
        for (int i = 0; i < BLOCKED_TYPE_COUNT; i++) {
            if (type == blockedTypes[i]) {
                throw new NullPointerException();
            }
        }
    }

    /**
     * Advances the board one frame in a fixed order: pickups and deaths, then flame ageing, then
     * bombs, then AI moves. It does nothing while paused. It returns early when the player dies or
     * the last enemy dies, which skips the later phases for that frame.
     */
    public final void updateGame() {
        if (paused) return;
        for (int i = 0; i < 5; i++) {
            // A pickup is taken only when grid shows 1 under a living character. The cell is
            // cleared afterwards even if no pickup row matches it.
            if (grid[rows[i]][cols[i]] == 1 && alive[i] == 1) {
                // The break after the first matching row means one pickup is applied per cell.
                for (int p = 0; p < 30; p++) {
                    if (pickups[p][0] == rows[i] && pickups[p][1] == cols[i]) {
                        switch (pickups[p][2]) {
                            case 0: bombRange[i]++; break;
                            case 1: maxBombs[i]++; break;
                            case 2: bombRange[i] += 3; maxBombs[i] += 3; break;
                            case 3: stunned[i] = 1; break;
                        }
                        break;
                    }
                }
                grid[rows[i]][cols[i]] = 0;
            }
            // Any flame kills, whoever's bomb made it. The score grows by the enemy's index only
            // on the frame that enemy dies; enemy 3 gives 3 points.
            if (blastGrid[rows[i]][cols[i]] > 0) {
                if (i != 0 && alive[i] == 1) score += i;
                alive[i] = 0;
                if (i == 0) {
                    // State 50 starts the death sequence in run. Returning here skips flames,
                    // bombs and AI for this frame.
                    state = 50;
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000L);
                    if (score > highScore) {
                        highScore = score;
                        saveHighScore();
                    }
                    return;
                }
                // The player is alive at this point, because its death returns above, so 4 dead
                // means every enemy is gone. This is checked only on frames where some character
                // stands in flame.
                int dead = 0;
                for (int j = 0; j < 5; j++) {
                    if (alive[j] == 0) dead++;
                }
                if (dead == 4) {
                    level++;
                    state = 70;
                    if (score > highScore) {
                        highScore = score;
                        saveHighScore();
                    }
                    return;
                }
            }
        }
        // Each flame cell ages by one. At 1 the flame ends: -3 and -4 turn back into a visible
        // pickup and other codes into floor. A detonation sets 4, so the flame kills on the next
        // four frames (4, 3, 2, 1) and is gone on the fourth.
        for (int y = 0; y < 17; y++) {
            for (int x = 0; x < 17; x++) {
                if (blastGrid[x][y] != 0) {
                    if (blastGrid[x][y] == 1) {
                        blastGrid[x][y]--;
                        if (grid[x][y] < -2) {
                            grid[x][y] = 1;
                        } else {
                            grid[x][y] = 0;
                        }
                    } else {
                        blastGrid[x][y]--;
                    }
                }
            }
        }
        if (bombCount > 0) {
            // All fuses drop first; the scan below then detonates every bomb at 0.
            for (int b = 0; b < bombCount; b++) {
                bombTimers[b]--;
            }
            for (int b = 0; b < bombCount; b++) {
                // A timer reaches 0 either by counting down or by being zeroed by a chain below.
                if (bombTimers[b] == 0) {
                    // Stopping first restarts the sound for overlapping explosions. soundVolume /
                    // 10 is the left and right volume, so 10 plays at full volume and 0 skips
                    // playback.
                    ThunderActivity.soundPool.stop(ThunderActivity.soundLoadId);
                    int vol = activity.soundVolume;
                    if (vol != 0) ThunderActivity.soundPool.play(ThunderActivity.soundLoadId, vol / 10.0f, vol / 10.0f, 0, 0, 1.0f);

                    // The centre becomes a -2 flame, and the owner's count drops so that owner can
                    // place another bomb.
                    grid[bombRows[b]][bombCols[b]] = -2;
                    bombsPlaced[bombOwners[b]]--;
                    blastGrid[bombRows[b]][bombCols[b]] = 4;
                    // Scan restarts from the first bomb when another bomb was set off.
                    int resumeIndex = b;

                    // Each ray covers bombRanges[b] cells, so a range of 0 flames only the centre.
                    for (int d = 0; d < 4; d++) {
                        int bx = bombRows[b];
                        int by = bombCols[b];
                        for (int range = 0; range < bombRanges[b]; range++) {
                            hitFlag = 0;
                            bx += directions[d][0];
                            by += directions[d][1];
                            // grid is read before the flame overwrites it. Floor and older flames
                            // match no case, so the ray runs on through them.
                            switch (grid[bx][by]) {
                                // A visible pickup burns to floor only when its flag is 0. One
                                // uncovered earlier in this pass keeps grid 1, becomes a -3 or -4
                                // flame and reappears later. A 1 cell with no matching row is also
                                // kept.
                                case 1:
                                    for (int p = 0; p < 30; p++) {
                                        if (pickups[p][0] == bx && pickups[p][1] == by) {
                                            if (pickups[p][3] == 0) grid[bx][by] = 0;
                                            break;
                                        }
                                    }
                                    break;
                                // The block is destroyed and reveals a pickup if one is listed
                                // there. Setting range ends the ray after this cell is marked;
                                // with range 3 and a block in the second cell, only two cells
                                // burn.
                                case 2:
                                    grid[bx][by] = 0;
                                    for (int p = 0; p < 30; p++) {
                                        if (pickups[p][0] == bx && pickups[p][1] == by) {
                                            pickups[p][3] = 1;
                                            grid[bx][by] = 1;
                                            break;
                                        }
                                    }
                                    range = bombRanges[b];
                                    break;
                                // A pillar stops the ray before its cell is marked. Running on
                                // into the bomb search finds nothing, since placeBomb only puts
                                // bombs on floor.
                                case 3:
                                    hitFlag = 1;
                                    // fall through
                                case 4:
                                    // A bomb in the path is zeroed, so it detonates in this same
                                    // frame. The ray continues through it and overwrites its cell
                                    // with flame.
                                    for (int chain = 0; chain < bombCount; chain++) {
                                        if (bombRows[chain] == bx && bombCols[chain] == by) {
                                            bombTimers[chain] = 0;
                                            resumeIndex = 0;
                                            break;
                                        }
                                    }
                                    break;
                            }
                            if (hitFlag == 1) break;
                            // The flame code records the ray's axis and whether a pickup lies
                            // beneath; the ageing loop uses that to restore the pickup.
                            switch (directions[d][2]) {
                                case 1:
                                    if (grid[bx][by] == 1) grid[bx][by] = -4;
                                    else grid[bx][by] = -2;
                                    break;
                                case 2:
                                    if (grid[bx][by] == 1) grid[bx][by] = -3;
                                    else grid[bx][by] = -1;
                                    break;
                            }
                            blastGrid[bx][by] = 4;
                        }
                    }

                    // Removes slot b by moving every later bomb down one slot; bombCount drops
                    // after.
                    for (int shift = b; shift < bombCount - 1; shift++) {
                        bombRows[shift] = bombRows[shift + 1];
                        bombCols[shift] = bombCols[shift + 1];
                        bombTimers[shift] = bombTimers[shift + 1];
                        bombRanges[shift] = bombRanges[shift + 1];
                        bombOwners[shift] = bombOwners[shift + 1];
                    }
                    // With the loop's b++, this rechecks index b, which now holds the next bomb,
                    // or restarts at 0 after a chain, since the zeroed bomb may sit at a lower
                    // index. With bombs A, B, C and A exploding at 0, B and C move to 0 and 1, b
                    // becomes -1 and then 0, so B is checked next.
                    b = resumeIndex - 1;
                    bombCount--;
                }
            }
            // The flags for pickups uncovered in this frame expire once its bombs are done, so a
            // later explosion can burn those pickups.
            for (int p = 0; p < 30; p++) {
                if (pickups[p][3] == 1) {
                    pickups[p][3] = 0;
                }
            }
        }
        for (int i = 0; i < 5; i++) {
            aiMove:
            if (aiEnabled[i] == 1 && alive[i] == 1 && moveCounter[i] == 0) {
                int t = targetIndex[i];
                int pr = rows[i];
                int pc = cols[i];
                // Slot d + 1 holds direction d; slot 0 is kept for the sort's sentinel.
                int[] dist = new int[5];
                int[] dir = new int[5];
                // Picks a random living character other than itself. The player is alive whenever
                // this runs, so a candidate always exists.
                if (alive[t] == 0) {
                    do {
                        targetIndex[i] = Math.abs(random.nextInt()) % 5;
                    } while (targetIndex[i] == i || alive[targetIndex[i]] == 0);
                    t = targetIndex[i];
                }
                // Standing on a bomb: try the directions with the longest free run first.
                if (grid[rows[i]][cols[i]] == 4) {
                    // Counts the cells before the first one above 1. Floor, pickups and flames
                    // count as free, and the border walls end every ray.
                    for (int d = 0; d < 4; d++) {
                        int bx = pr;
                        int by = pc;
                        int range = 0;
                        while (true) {
                            bx += directions[d][0];
                            by += directions[d][1];
                            if (grid[bx][by] > 1) {
                                dist[d + 1] = range;
                                dir[d + 1] = d;
                                break;
                            }
                            range++;
                        }
                    }
                    // Insertion sort, descending, with dist[0] as sentinel.
                    int j = 0;
                    while (j < 4) {
                        j++;
                        dist[0] = dist[j];
                        int k = j;
                        while (dist[k] > dist[k - 1]) {
                            int tmpDist = dist[k];
                            int tmpDir = dir[k];
                            dist[k] = dist[k - 1];
                            dir[k] = dir[k - 1];
                            dist[k - 1] = tmpDist;
                            dir[k - 1] = tmpDir;
                            k--;
                        }
                    }
                    // Takes the first direction, longest run first, whose next cell is passable,
                    // free of flame and unoccupied. If none qualifies, the turn goes on to the
                    // scan below.
                    for (int ii = 1; ii <= 4; ii++) {
                        int dz = dir[ii];
                        if (grid[pr + directions[dz][0]][pc + directions[dz][1]] < 2 && blastGrid[pr + directions[dz][0]][pc + directions[dz][1]] == 0 &&
                                isOccupied(pr + directions[dz][0], pc + directions[dz][1], i) == 0) {
                            rows[i] += directions[dz][0];
                            cols[i] += directions[dz][1];
                            break aiMove;
                        }
                    }
                }
                // A direction with a bomb in line gets its distance to that bomb; a direction
                // whose line ends at a block or pillar gets 10000. After the descending sort,
                // bomb-free directions come first and the nearest bomb comes last.
                int bombDirs = 0;
                int farthestBomb = 0;
                for (int d = 0; d < 4; d++) {
                    int bx = pr;
                    int by = pc;
                    int range = 0;
                    while (true) {
                        bx += directions[d][0];
                        by += directions[d][1];
                        int cell = grid[bx][by];
                        if (cell > 1) {
                            if (cell == 4) {
                                dist[d + 1] = range;
                                dir[d + 1] = d;
                                bombDirs++;
                                if (dist[farthestBomb] <= dist[d + 1]) farthestBomb = d + 1;
                            } else {
                                dist[d + 1] = 10000;
                                dir[d + 1] = d;
                            }
                            break;
                        }
                        range++;
                    }
                }
                int j = 0;
                while (j < 4) {
                    j++;
                    dist[0] = dist[j];
                    int k = j;
                    while (dist[k] > dist[k - 1]) {
                        int tmpDist = dist[k];
                        int tmpDir = dir[k];
                        dist[k] = dist[k - 1];
                        dir[k] = dir[k - 1];
                        dist[k - 1] = tmpDist;
                        dir[k - 1] = tmpDir;
                        k--;
                    }
                }
                // Drops the sentinel slot so the sorted entries sit in 0 to 3.
                for (int k = 0; k < 4; k++) {
                    dist[k] = dist[k+1];
                    dir[k] = dir[k+1];
                }
                // The AI only flees when a bomb is in line; otherwise it goes on to bombing and
                // chasing.
                if (bombDirs != 0) {
                    for (int ii = 0; ii < 4; ii++) {
                        int dz = dir[ii];
                        if (grid[pr + directions[dz][0]][pc + directions[dz][1]] < 2 && blastGrid[pr + directions[dz][0]][pc + directions[dz][1]] == 0 &&
                                isOccupied(pr + directions[dz][0], pc + directions[dz][1], i) == 0) {
                            rows[i] += directions[dz][0];
                            cols[i] += directions[dz][1];
                            break aiMove;
                        }
                    }
                }
                // The turn ends here even if placeBomb refuses the bomb.
                for (int d2 = 0; d2 < 4; d2++) {
                    if (grid[pr + directions[d2][0]][pc + directions[d2][1]] == 2 && grid[pr + directions[d2][0]][pc + directions[d2][1]] != 4) {
                        placeBomb(i);
                        break aiMove;
                    }
                }
                // An AI with a bomb still on the board does nothing further this turn.
                if (bombsPlaced[i] > 0) break aiMove;
                for (int d = 0; d < 4; d++) {
                    // Bombs the target only when it is an orthogonal neighbour.
                    if (rows[i] + directions[d][0] == rows[t] && cols[i] + directions[d][1] == cols[t]) {
                        placeBomb(i);
                        break aiMove;
                    }
                }
                // Step towards a pickup seen in a straight line.
                for (int d = 0; d < 4; d++) {
                    // The walk passes floor and flames and stops at anything above 1. The first
                    // step is taken only if the adjacent cell is passable, free of flame and
                    // unoccupied; if not, the walk keeps looking further along the line.
                    int bx = pr;
                    int by = pc;
                    while (true) {
                        bx += directions[d][0];
                        by += directions[d][1];
                        int cell = grid[bx][by];
                        if (cell > 0) {
                            if (cell != 1) break;
                            if (grid[pr + directions[d][0]][pc + directions[d][1]] < 2 && blastGrid[pr + directions[d][0]][pc + directions[d][1]] == 0 &&
                                    isOccupied(pr + directions[d][0], pc + directions[d][1], i) == 0) {
                                rows[i] += directions[d][0];
                                cols[i] += directions[d][1];
                                break aiMove;
                            }
                        }
                    }
                }
                // A coin flip picks which axis to try first. Each try moves one cell toward the
                // target and is kept only if the cell is passable, free of flame, different from
                // the old one and unoccupied; otherwise it is undone before the other axis is
                // tried.
                int oldRow = rows[i];
                int oldCol = cols[i];
                if (Math.abs(random.nextInt()) % 2 != 0) {
                    // After one step the second test can no longer fire, so the row changes by at
                    // most 1.
                    if (rows[t] > rows[i]) rows[i]++;
                    if (rows[t] < rows[i]) rows[i]--;
                    if (grid[rows[i]][cols[i]] <= 1 && blastGrid[rows[i]][cols[i]] <= 0 &&
                            rows[i] != oldRow && isOccupied(rows[i], cols[i], i) != 1) {
                        break aiMove;
                    }
                    rows[i] = oldRow;
                    if (cols[t] > cols[i]) cols[i]++;
                    if (cols[t] < cols[i]) cols[i]--;
                    if (grid[rows[i]][cols[i]] <= 1 && blastGrid[rows[i]][cols[i]] <= 0 &&
                            cols[i] != oldCol && isOccupied(rows[i], cols[i], i) != 1) {
                        break aiMove;
                    }
                    cols[i] = oldCol;
                } else {
                    if (cols[t] > cols[i]) cols[i]++;
                    if (cols[t] < cols[i]) cols[i]--;
                    if (grid[rows[i]][cols[i]] <= 1 && blastGrid[rows[i]][cols[i]] <= 0 &&
                            cols[i] != oldCol && isOccupied(rows[i], cols[i], i) != 1) {
                        break aiMove;
                    }
                    cols[i] = oldCol;
                    if (rows[t] > rows[i]) rows[i]++;
                    if (rows[t] < rows[i]) rows[i]--;
                    if (grid[rows[i]][cols[i]] <= 1 && blastGrid[rows[i]][cols[i]] <= 0 &&
                            rows[i] != oldRow && isOccupied(rows[i], cols[i], i) != 1) {
                        break aiMove;
                    }
                    rows[i] = oldRow;
                }
                // One turn in 20 tries a random step of -1, 0 or +1, first on the row and then on
                // the column, under the same checks. A 0 step fails the changed-cell test.
                if (Math.abs(random.nextInt()) % 20 == 0) {
                    rows[i] += Math.abs(random.nextInt()) % 3 - 1;
                    if (grid[rows[i]][cols[i]] <= 1 && blastGrid[rows[i]][cols[i]] <= 0 &&
                            rows[i] != oldRow && isOccupied(rows[i], cols[i], i) != 1) {
                        break aiMove;
                    }
                    rows[i] = oldRow;
                    cols[i] += Math.abs(random.nextInt()) % 3 - 1;
                    if (grid[rows[i]][cols[i]] <= 1 && blastGrid[rows[i]][cols[i]] <= 0 &&
                            cols[i] != oldCol && isOccupied(rows[i], cols[i], i) != 1) {
                        break aiMove;
                    }
                    cols[i] = oldCol;
                }
            }
            // The counter runs for every character. Wrapping after 5 - i gives character i a turn
            // every 6 - i frames: every 5 frames for index 1 and every 2 for index 4.
            moveCounter[i]++;
            if (moveCounter[i] > 5 - i) {
                moveCounter[i] = 0;
            }
        }
    }

    /**
     * Stores highScore as a decimal string under DATASTORE. The flag is written false in its own
     * commit, then set true in the same commit that carries the score, and case 10 reads DATASTORE
     * only when the flag is true.
     */
    public final void saveHighScore() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putBoolean("initThunder", false).commit();
        String scoreStr = Integer.toString(highScore);
        prefs.edit()
            .putBoolean("initThunder", true)
            .putString("DATASTORE", scoreStr)
            .commit();
    }

    /**
     * Drops a bomb on the character's own cell with an 18-frame fuse and that character's current
     * range. It does nothing when 20 bombs are live, when the character already has maxBombs out,
     * or when the cell is not plain floor, so bombs never stack or cover a visible pickup.
     */
    public final void placeBomb(int player) {
        if (bombCount >= 20 || bombsPlaced[player] >= maxBombs[player] ||
                grid[rows[player]][cols[player]] != 0) {
            return;
        }
        bombRows[bombCount] = rows[player];
        bombCols[bombCount] = cols[player];
        bombTimers[bombCount] = 18;
        bombRanges[bombCount] = bombRange[player];
        bombOwners[bombCount] = player;
        bombsPlaced[player]++;
        // The value 4 blocks movement onto the cell and makes later placeBomb calls there fail.
        grid[bombRows[bombCount]][bombCols[bombCount]] = 4;
        bombCount++;
    }

    /**
     * A key or pad slot was let go. A press is a single event in pendingInput that the loop reads
     * and clears once a frame, so nothing stays held to be let go, and a press that the loop has
     * not read yet must still count: the release leaves pendingInput as it is.
     */
    public final void releaseKey(int code) {
    }

    /**
     * Runs until state becomes -100. Each pass posts a RenderTask, handles the current state,
     * waits until the frame is due, draws under the renderer's lock and posts a DeferredTask. The
     * high score is saved once more when the loop ends.
     */
    @Override
    public final void run() {
        random = new Random();
        state = 0;
        pendingInput = 0;
        boardX = 0;
        boardY = 0;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo, opts);
        backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.title_background, opts);
        tileBitmaps[0] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tile_floor, opts);
        tileBitmaps[1] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tile_block, opts);
        tileBitmaps[2] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tile_pillar, opts);
        tileBitmaps[3] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tile_bomb, opts);
        tileBitmaps[4] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tile_flame_row, opts);
        tileBitmaps[5] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tile_flame_col, opts);
        tileBitmaps[6] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_player, opts);
        tileBitmaps[7] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_enemy1, opts);
        tileBitmaps[8] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_enemy2, opts);
        tileBitmaps[9] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_enemy3, opts);
        // Slots 11 to 14 load the same images as slots 7 to 10.
        tileBitmaps[10] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_enemy4, opts);
        tileBitmaps[11] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_enemy1, opts);
        tileBitmaps[12] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_enemy2, opts);
        tileBitmaps[13] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_enemy3, opts);
        tileBitmaps[14] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.char_enemy4, opts);
        tileBitmaps[15] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pickup_range, opts);
        tileBitmaps[16] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pickup_bomb, opts);
        tileBitmaps[17] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pickup_both, opts);
        // The sizes 17, 30, 5 and 20 set here match the literal loop bounds used throughout this
        // class.
        grid = new int[17][17];
        scratchGrid = new int[17][17];
        blastGrid = new int[17][17];
        pickups = new int[30][4];
        rows = new int[5];
        cols = new int[5];
        aiEnabled = new int[5];
        bombRange = new int[5];
        maxBombs = new int[5];
        bombsPlaced = new int[5];
        stunned = new int[5];
        alive = new int[5];
        targetIndex = new int[5];
        moveCounter = new int[5];
        bombRows = new int[20];
        bombCols = new int[20];
        bombTimers = new int[20];
        bombRanges = new int[20];
        bombOwners = new int[20];
        level = 1;
        state = 10;
        idleCounter = 0;
        tick = 0;
        paused = false;
        frameDelay = 200;
        startTime = Calendar.getInstance().getTime().getTime();
        // Starting at 1 makes the first frame due frameDelay ms after startTime.
        tick = 1;
        while (true) {
            if (state == -100) break;
            System.gc();
            activity.runOnUiThread(new RenderTask(this, 7));
            switch (state) {
                case 10:
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    // The stored score is parsed only while the flag is true; otherwise highScore
                    // keeps its value.
                    if (prefs.getBoolean("initThunder", false)) {
                        String raw = prefs.getString("DATASTORE", "0");
                        highScore = Integer.parseInt(raw);
                    }
                    activity.runOnUiThread(new UiStateRunnable(activity, 3));
                    AppConfig config = ThunderApp.config;
                    if (config != null) activity.gdprConsent = config.consentStatus();
                    // The interstitial is requested in both branches; InterstitialLoader is posted
                    // only when lowMemory is false.
                    if (!activity.lowMemory) {
                        Interstitial.request(activity.placementId);
                        activity.runOnUiThread(new InterstitialLoader(activity));
                    } else {
                        Interstitial.request(activity.placementId);
                    }
                    state = 20;
                    break;
                // Builds a fresh board and resets characters, bombs, score and level. Case 80
                // repeats the board part for the next level.
                case 30:
                    activity.runOnUiThread(new UiStateRunnable(activity, 4));
                    activity.runOnUiThread(new UiStateRunnable(activity, 5));
                    screenMode = 1;
                    pendingInput = 0;
                    int[][] starts = new int[][]{{1,1},{15,15},{15,1},{1,15},{7,7}};
                    int[] pickupCounts = {2,2,1,1,1};
                    for (int y = 0; y < 17; y++) {
                        for (int x = 0; x < 17; x++) {
                            blastGrid[x][y] = 0;
                        }
                    }
                    for (int y = 0; y < 17; y++) {
                        for (int x = 0; x < 17; x++) {
                            grid[x][y] = 0;
                        }
                    }
                    // Pillars go on cells where both indices are even, such as (2,4). Every start
                    // cell has odd indices, so none is a pillar.
                    for (int y = 0; y < 17; y += 2) {
                        for (int x = 0; x < 17; x += 2) {
                            grid[x][y] = 3;
                        }
                    }
                    for (int y = 0; y < 17; y++) {
                        grid[y][0] = 3;
                        grid[y][16] = 3;
                    }
                    for (int x = 0; x < 17; x++) {
                        grid[0][x] = 3;
                        grid[16][x] = 3;
                    }
                    // i-- retries until exactly 80 breakable blocks sit on empty interior cells in
                    // 1..15 outside the starting areas, which are cleared afterwards.
                    for (int i = 0; i < 80; i++) {
                        row = Math.abs(random.nextInt()) % 15 + 1;
                        int c = Math.abs(random.nextInt()) % 15 + 1;
                        if (grid[row][c] == 0 && !isStartArea(starts, row, c)) grid[row][c] = 2;
                        else i--;
                    }
                    // Only the coordinates and type are cleared; the flag is set again for each
                    // placed row.
                    for (int i = 0; i < 30; i++) {
                        pickups[i][0] = 0;
                        pickups[i][1] = 0;
                        pickups[i][2] = 0;
                    }
                    int placed = 0;
                    // Only the first three pickupCounts are used, so 2 + 2 + 1 = 5 pickups of
                    // types 0 to 2 are hidden, each under a breakable block. Type 3 is never
                    // placed here.
                    for (int type = 0; type < 3; type++) {
                        for (int j = 0; j < pickupCounts[type]; j++) {
                            // Picks cells over the whole board until one holds a block, then hides
                            // the pickup under it with flag 2.
                            row = Math.abs(random.nextInt()) % 17;
                            int c = Math.abs(random.nextInt()) % 17;
                            if (grid[row][c] == 2) {
                                pickups[placed][0] = row;
                                pickups[placed][1] = c;
                                pickups[placed][2] = type;
                                pickups[placed][3] = 2;
                                placed++;
                            } else j--;
                        }
                    }
                    for (int i = 0; i < 5; i++) {
                        rows[i] = starts[i][0];
                        cols[i] = starts[i][1];
                        // An enemy's range equals its index, 1 to 4; the player's is set to 1
                        // below.
                        bombRange[i] = i;
                        maxBombs[i] = 1;
                        bombsPlaced[i] = 0;
                        stunned[i] = 0;
                        alive[i] = 1;
                        moveCounter[i] = 0;
                        // The start cell and its non-pillar neighbours are cleared in case
                        // anything was placed there.
                        grid[rows[i]][cols[i]] = 0;
                        for (int d = 0; d < 4; d++) {
                            if (grid[rows[i] + directions[d][0]][cols[i] + directions[d][1]] != 3) {
                                grid[rows[i] + directions[d][0]][cols[i] + directions[d][1]] = 0;
                            }
                        }
                        aiEnabled[i] = 1;
                        do {
                            targetIndex[i] = Math.abs(random.nextInt()) % 5;
                        } while (targetIndex[i] == i);
                    }
                    // The player is left to input only.
                    aiEnabled[0] = 0;
                    bombRange[0] = 1;
                    for (int i = 0; i < 20; i++) {
                        bombRows[i] = 0;
                        bombCols[i] = 0;
                        bombTimers[i] = 0;
                        bombRanges[i] = 0;
                        bombOwners[i] = 0;
                    }
                    bombCount = 0;
                    score = 0;
                    level = 1;
                    state = 40;
                    break;
                case 40:
                    int input = pendingInput;
                    pendingInput = 0;
                    // While paused only code 53 resumes play, and updateGame returns at once.
                    if (paused) {
                        if (input == 53) {
                            paused = false;
                            screenMode = 1;
                        }
                    } else if (alive[0] == 1) {
                        // A step is undone if the new cell holds a block, pillar or bomb, or a
                        // living character. Flames and pickups do not stop it, so updateGame,
                        // called right after, collects or kills on that cell in this same frame.
                        switch (input) {
                            case 50:
                            case -1:
                                cols[0]--;
                                if (grid[rows[0]][cols[0]] > 1 || isOccupied(rows[0], cols[0], 0) == 1) {
                                    cols[0]++;
                                }
                                break;
                            // These codes and every unlisted code leave the player where it is.
                            case 51:
                            case 55:
                            default:
                                break;
                            case 52:
                            case -3:
                                rows[0]--;
                                if (grid[rows[0]][cols[0]] > 1 || isOccupied(rows[0], cols[0], 0) == 1) {
                                    rows[0]++;
                                }
                                break;
                            case 53:
                            case -5:
                                placeBomb(0);
                                break;
                            case 54:
                            case -4:
                                rows[0]++;
                                if (grid[rows[0]][cols[0]] > 1 || isOccupied(rows[0], cols[0], 0) == 1) {
                                    rows[0]--;
                                }
                                break;
                            case 56:
                            case -2:
                                cols[0]++;
                                if (grid[rows[0]][cols[0]] > 1 || isOccupied(rows[0], cols[0], 0) == 1) {
                                    cols[0]--;
                                }
                                break;
                        }
                    }
                    updateGame();
                    
                    break;
                case 50:
                    state = 60;
                    idleCounter = 0;
                    break;
                case 60:
                    // After 20 frames (about 4 s at 200 ms) the loop posts UI state 9 and returns
                    // to 10, which reloads the high score and requests another interstitial.
                    if (idleCounter >= 20) {
                        activity.runOnUiThread(new UiStateRunnable(activity, 9));
                        state = 10;
                    }
                    break;
                case 70:
                    state = 80;
                    idleCounter = 0;
                    break;
                case 80:
                    // Any code other than 53 is dropped while waiting to start the next level.
                    input = pendingInput;
                    pendingInput = 0;
                    switch (input) {
                        // Rebuilds the board as case 30 does, but keeps score, level and each
                        // character's bombRange and maxBombs, so pickups carry into the next
                        // level.
                        case 53:
                            state = 40;
                            screenMode = 1;
                            pendingInput = 0;
                            int[][] nextStarts = new int[][]{{1,1},{15,15},{15,1},{1,15},{7,7}};
                            int[] nextPickupCounts = {2,2,1,1,1};
                            for (int y = 0; y < 17; y++) {
                                for (int x = 0; x < 17; x++) {
                                    blastGrid[x][y] = 0;
                                }
                            }
                            for (int y = 0; y < 17; y++) {
                                for (int x = 0; x < 17; x++) {
                                    grid[x][y] = 0;
                                }
                            }
                            for (int y = 0; y < 17; y += 2) {
                                for (int x = 0; x < 17; x += 2) {
                                    grid[x][y] = 3;
                                }
                            }
                            for (int y = 0; y < 17; y++) {
                                grid[y][0] = 3;
                                grid[y][16] = 3;
                            }
                            for (int x = 0; x < 17; x++) {
                                grid[0][x] = 3;
                                grid[16][x] = 3;
                            }
                            for (int i = 0; i < 80; i++) {
                                row = Math.abs(random.nextInt()) % 15 + 1;
                                int c = Math.abs(random.nextInt()) % 15 + 1;
                                if (grid[row][c] == 0 && !isStartArea(nextStarts, row, c)) grid[row][c] = 2;
                                else i--;
                            }
                            for (int i = 0; i < 30; i++) {
                                pickups[i][0] = 0;
                                pickups[i][1] = 0;
                                pickups[i][2] = 0;
                            }
                            int nextPlaced = 0;
                            for (int type = 0; type < 3; type++) {
                                for (int j = 0; j < nextPickupCounts[type]; j++) {
                                    row = Math.abs(random.nextInt()) % 17;
                                    int c = Math.abs(random.nextInt()) % 17;
                                    if (grid[row][c] == 2) {
                                        pickups[nextPlaced][0] = row;
                                        pickups[nextPlaced][1] = c;
                                        pickups[nextPlaced][2] = type;
                                        pickups[nextPlaced][3] = 2;
                                        nextPlaced++;
                                    } else j--;
                                }
                            }
                            for (int i = 0; i < 5; i++) {
                                rows[i] = nextStarts[i][0];
                                cols[i] = nextStarts[i][1];
                                bombsPlaced[i] = 0;
                                stunned[i] = 0;
                                alive[i] = 1;
                                moveCounter[i] = 0;
                                grid[rows[i]][cols[i]] = 0;
                                for (int d = 0; d < 4; d++) {
                                    if (grid[rows[i] + directions[d][0]][cols[i] + directions[d][1]] != 3) {
                                        grid[rows[i] + directions[d][0]][cols[i] + directions[d][1]] = 0;
                                    }
                                }
                                aiEnabled[i] = 1;
                                do {
                                    targetIndex[i] = Math.abs(random.nextInt()) % 5;
                                } while (targetIndex[i] == i);
                            }
                            aiEnabled[0] = 0;
                            for (int i = 0; i < 20; i++) {
                                bombRows[i] = 0;
                                bombCols[i] = 0;
                                bombTimers[i] = 0;
                                bombRanges[i] = 0;
                                bombOwners[i] = 0;
                            }
                            bombCount = 0;
                            break;
                    }
            }
            // When the loop falls behind, tick jumps to the current frame count, so missed frames
            // are skipped instead of run in a burst. At 200 ms with tick 5 due at 1000 ms but 1300
            // ms elapsed, tick becomes 6, the wait ends at once and the next frame is due at 1400
            // ms.
            long elapsed = Calendar.getInstance().getTime().getTime() - startTime;
            if (elapsed > frameDelay * tick) {
                tick = (int)((Calendar.getInstance().getTime().getTime() - startTime) / frameDelay);
            }
            // Sleeps in 1 ms steps until the frame is due; an interruption only ends the current
            // sleep.
            while (Calendar.getInstance().getTime().getTime() - startTime < frameDelay * tick) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ignored) {
                }
            }
            tick++;
            // Restarting the timeline every 100 ticks keeps frameDelay * tick small.
            if (tick > 100) {
                tick = 1;
                startTime = Calendar.getInstance().getTime().getTime();
            }
            // Holding the renderer's monitor keeps drawing from overlapping other code that locks
            // the same object.
            synchronized (renderer) {
                renderer.drawScreen(renderer.canvas);
            }
            activity.runOnUiThread(new DeferredTask(0));
            idleCounter++;
            if (idleCounter >= 9999) {
                idleCounter = 0;
            }
        }
        // Reached only after state -100; the best score is saved before the thread ends.
        if (score > highScore) {
            highScore = score;
            saveHighScore();
        }
    }
}
