/*
 * Paints each game state into a ScaledCanvas and shows the board on screen. drawScreen switches on
 * game.state: 20 is the title screen, 40 is play, and 50, 60, 70 and 80 redraw the whole board,
 * with labels for 60 and 80. Play uses game.scratchGrid to redraw floor cells only when they need
 * it, and drawBoard marks every cell so the next play frame starts from a known state. onDraw
 * holds this view's lock while it stretches the buffer bitmap to a square the width of the active
 * panel.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the game screens into a scaled canvas and shows the buffer scaled to the panel size.
 */
public final class BoardView extends View {

    /**
     * Game state read for grid contents, positions and bitmaps, and written back through
     * scratchGrid and screenMode.
     */
    public final GameSettings game;

    public BoardView(GameSettings game, Context context) {
        super(context);
        this.game = game;
    }

    /**
     * Repaints all 17 by 17 cells of 12 units each inside a 204-unit square (17 * 12 = 204),
     * starting at boardX and boardY. Every cell gets a scratchGrid mark of 1, so the
     * next incremental frame in state 40 redraws its floor tile.
     */
    public final void drawBoard(ScaledCanvas g) {
        // The clip keeps tiles inside the board. The white fill erases the previous frame, so a
        // cell whose grid value has no case below stays blank.
        g.clipRect(game.boardX, game.boardY, 204, 204);
        g.paint.setColor(Color.rgb(255, 255, 255));
        g.fillScaledRect(game.boardX, game.boardY, 204, 204);
        for (int y = 0; y < 17; y++) {
            for (int x = 0; x < 17; x++) {
                game.scratchGrid[x][y] = 1;
                // Each grid value picks a base tile. -4 and -2 share tile 5, and -3 and -1 share
                // tile 4. Value 99 draws no base tile, only the sprites standing on it.
                switch (game.grid[x][y]) {
                    case -4: 
                    case -2: {
                        g.drawScaledBitmap(game.tileBitmaps[5], game.boardX + x * 12, game.boardY + y * 12, 20);
                        break;
                    }
                    case 99: {
                        // Entries are walked from 4 down to 0, so when several live entries share
                        // a cell, entry 0 is drawn last and ends on top.
                        for (int p = 4; p >= 0; p--) {
                            if (game.alive[p] != 1 || game.rows[p] != x || game.cols[p] != y) continue;
                            g.drawScaledBitmap(game.tileBitmaps[p + 6], game.boardX + x * 12, game.boardY + y * 12, 20);
                        }
                        break;
                    }
                    case 1: {
                        // Each of the 30 pickups holds {x, y, type}, and the type selects bitmap
                        // type + 15. The break stops at the first pickup on this cell. Sprites are
                        // drawn first here, in ascending order, so the pickup covers them.
                        for (int pickup = 0; pickup < 30; pickup++) {
                            if (game.pickups[pickup][0] != x || game.pickups[pickup][1] != y) continue;
                            for (int p = 0; p < 5; p++) {
                                if (game.alive[p] != 1 || game.rows[p] != x || game.cols[p] != y) continue;
                                g.drawScaledBitmap(game.tileBitmaps[p + 6], game.boardX + x * 12, game.boardY + y * 12, 20);
                            }
                            g.drawScaledBitmap(game.tileBitmaps[game.pickups[pickup][2] + 15], game.boardX + x * 12, game.boardY + y * 12, 20);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        g.drawScaledBitmap(game.tileBitmaps[1], game.boardX + x * 12, game.boardY + y * 12, 20);
                        break;
                    }
                    case 3: {
                        g.drawScaledBitmap(game.tileBitmaps[2], game.boardX + x * 12, game.boardY + y * 12, 20);
                        break;
                    }
                    case -3: 
                    case -1: {
                        g.drawScaledBitmap(game.tileBitmaps[4], game.boardX + x * 12, game.boardY + y * 12, 20);
                        break;
                    }
                    case 4: {
                        g.drawScaledBitmap(game.tileBitmaps[3], game.boardX + x * 12, game.boardY + y * 12, 20);
                        for (int p = 4; p >= 0; p--) {
                            if (game.alive[p] != 1 || game.rows[p] != x || game.cols[p] != y) continue;
                            g.drawScaledBitmap(game.tileBitmaps[p + 6], game.boardX + x * 12, game.boardY + y * 12, 20);
                        }
                        break;
                    }
                    case 0: {
                        g.drawScaledBitmap(game.tileBitmaps[0], game.boardX + x * 12, game.boardY + y * 12, 20);
                        for (int p = 4; p >= 0; p--) {
                            if (game.alive[p] != 1 || game.rows[p] != x || game.cols[p] != y) continue;
                            g.drawScaledBitmap(game.tileBitmaps[p + 6], game.boardX + x * 12, game.boardY + y * 12, 20);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws a white strip 174 wide and 12 tall, from boardX + 15 to boardX + 189, with text
     * centered at boardX + 102, the board's middle. yOffset is the strip's vertical center: 102
     * gives a strip over rows 96 to 108.
     */
    public final void drawLabel(ScaledCanvas g, String msg, int yOffset) {
        g.paint.setColor(Color.rgb(255, 255, 255));
        g.fillScaledRect(game.boardX + 15, game.boardY + yOffset - 6, 174, 12);
        g.paint.setColor(Color.rgb(0, 0, 0));
        g.drawScaledText(msg, game.boardX + 102, game.boardY + yOffset - 6, 17);
    }

    public final void drawScreen(ScaledCanvas g) {
        // game.state selects the screen. A state with no case draws nothing and leaves the
        // previous picture in place.
        switch (game.state) {
            case 20: 
                g.clipRect(game.boardX, game.boardY, 204, 204);
                g.paint.setColor(Color.rgb(255, 255, 255));
                g.fillScaledRect(game.boardX, game.boardY, 204, 204);
                g.drawScaledBitmap(game.backgroundBitmap, game.boardX, game.boardY, 20);
                g.drawScaledBitmap(game.logoBitmap, game.boardX + 102, game.boardY + 10, 17);
                g.paint.setColor(Color.rgb(255, 255, 255));
                g.drawScaledText("HiScore:" + game.highScore, game.boardX + 102, game.boardY + 180, 65);
                // Bit 1 of idleCounter is set for counts 2 and 3 of every 4, so the prompt blinks
                // on for two ticks and off for two.
                if ((game.idleCounter & 2) != 0) {
                    g.drawScaledText("PUSH START", game.boardX + 102, game.boardY + 140, 65);
                }
                break;
            case 40: 
                if (game.paused) {
                    drawLabel(g, "STOP", 102);
                }
                // screenMode 1 asks for one full repaint. It is reset to 0 at once, so later
                // frames go back to the incremental path.
                if (game.screenMode == 1) {
                    drawBoard(g);
                    game.screenMode = 0;
                    break;
                }
                // Incremental path. Every non-floor cell is redrawn each frame and marked in
                // scratchGrid, and so is any floor cell an entry stands on.
                for (int y = 0; y < 17; y++) {
                    for (int x = 0; x < 17; x++) {
                        switch (game.grid[x][y]) {
                            case -4: 
                            case -2: {
                                g.drawScaledBitmap(game.tileBitmaps[5], game.boardX + x * 12, game.boardY + y * 12, 20);
                                game.scratchGrid[x][y] = 1;
                                break;
                            }
                            case 99: {
                                for (int p = 4; p >= 0; p--) {
                                    if (game.alive[p] != 1 || game.rows[p] != x || game.cols[p] != y) continue;
                                    g.drawScaledBitmap(game.tileBitmaps[p + 6], game.boardX + x * 12, game.boardY + y * 12, 20);
                                    game.scratchGrid[x][y] = 1;
                                }
                                break;
                            }
                            case 1: {
                                for (int pickup = 0; pickup < 30; pickup++) {
                                    if (game.pickups[pickup][0] != x || game.pickups[pickup][1] != y) continue;
                                    for (int p = 0; p < 5; p++) {
                                        if (game.alive[p] != 1 || game.rows[p] != x || game.cols[p] != y) continue;
                                        g.drawScaledBitmap(game.tileBitmaps[p + 6], game.boardX + x * 12, game.boardY + y * 12, 20);
                                        game.scratchGrid[x][y] = 1;
                                    }
                                    g.drawScaledBitmap(game.tileBitmaps[game.pickups[pickup][2] + 15], game.boardX + x * 12, game.boardY + y * 12, 20);
                                    break;
                                }
                                break;
                            }
                            case -3: 
                            case -1: {
                                g.drawScaledBitmap(game.tileBitmaps[4], game.boardX + x * 12, game.boardY + y * 12, 20);
                                game.scratchGrid[x][y] = 1;
                                break;
                            }
                            case 4: {
                                g.drawScaledBitmap(game.tileBitmaps[3], game.boardX + x * 12, game.boardY + y * 12, 20);
                                for (int p = 4; p >= 0; p--) {
                                    if (game.alive[p] != 1 || game.rows[p] != x || game.cols[p] != y) continue;
                                    g.drawScaledBitmap(game.tileBitmaps[p + 6], game.boardX + x * 12, game.boardY + y * 12, 20);
                                    game.scratchGrid[x][y] = 1;
                                }
                                break;
                            }
                            case 0: {
                                // A floor cell is repainted only while it carries a mark, then
                                // unmarked. When an entry moves off a cell, the mark it left makes
                                // that cell's floor tile erase the old sprite on the next frame.
                                if (game.scratchGrid[x][y] == 1) {
                                    game.scratchGrid[x][y] = 0;
                                    g.drawScaledBitmap(game.tileBitmaps[0], game.boardX + x * 12, game.boardY + y * 12, 20);
                                }
                                for (int p = 4; p >= 0; p--) {
                                    if (game.alive[p] != 1 || game.rows[p] != x || game.cols[p] != y) continue;
                                    g.drawScaledBitmap(game.tileBitmaps[p + 6], game.boardX + x * 12, game.boardY + y * 12, 20);
                                    game.scratchGrid[x][y] = 1;
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            case 80: 
                drawBoard(g);
                // State 80 shows level minus one followed by a fixed suffix, then a prompt 20
                // units lower.
                drawLabel(g, (game.level - 1) + "\u9762\u30af\u30ea\u30a2\uff01", 102);
                drawLabel(g, "PUSH Bomb Key", 122);
                break;
            case 60: 
                drawBoard(g);
                // The two strips, centered at 94 and 110, span rows 88 to 100 and 104 to 116, so
                // they stack without overlapping.
                drawLabel(g, "GAME OVER", 94);
                drawLabel(g, "SCORE:" + game.score, 110);
                break;
            case 50: 
            case 70: 
                drawBoard(g);
                break;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lock on this view is held while the buffer is read.
        synchronized (this) {
            // A new square bitmap is scaled from buffer on every draw. Its side is the width of
            // the right panel when that layout is shown, and of the left panel otherwise.
            Bitmap scaled = game.activity.rightLayoutShown
                ? Bitmap.createScaledBitmap(buffer, game.activity.rightPanelWidth, game.activity.rightPanelWidth, true)
                : Bitmap.createScaledBitmap(buffer, game.activity.leftPanelWidth, game.activity.leftPanelWidth, true);
            // The scaled image is placed at the board origin in view coordinates, using the paint
            // field.
            canvas.drawBitmap(scaled, game.boardX, game.boardY, paint);
        }
    }

    /**
     * All three start as null. onDraw reads buffer and paint, so they must be assigned before the
     * view is first drawn.
     */
    public ScaledCanvas canvas = null;
    public Bitmap buffer = null;
    public Paint paint = null;
}
