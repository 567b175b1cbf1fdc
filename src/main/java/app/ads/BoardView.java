package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.branolia.thunder.ThunderActivity;

/**
 * Draws the game screens into a scaled canvas and shows the buffer scaled to the panel size.
 */
public final class BoardView extends View {

    public final GameSettings game;

    public BoardView(GameSettings game, Context context) {
        super(context);
        this.game = game;
    }

    /**
     * Repaints all 17 by 17 cells of 12 units each inside a 204-unit square (17 * 12 = 204),
     * starting at scratchCounter and bonusCounter. Every cell gets a scratchGrid mark of 1, so the
     * next incremental frame in state 40 redraws its floor tile.
     */
    public final void drawBoard(ScaledCanvas g) {
        int sc;
        g.clipRect(game.scratchCounter, game.bonusCounter, 204, 204);
        g.paint.setColor(Color.rgb(255, 255, 255));
        g.fillScaledRect(game.scratchCounter, game.bonusCounter, 204, 204);
        for (sc = 0; sc < 17; sc++) {
            for (int i = 0; i < 17; i++) {
                game.scratchGrid[i][sc] = 1;
                switch (game.grid[i][sc]) {
                    case -4: 
                    case -2: {
                        // Anchor 20 is passed for tiles, 17 for centered items and 65 for the text
                        // lines, and ScaledCanvas is left to interpret them.
                        g.drawScaledBitmap(game.tileBitmaps[5], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        break;
                    }
                    case 99: {
                        // Walks the players from index 4 down to 0, so when several stand on one
                        // cell the lowest index is drawn last and ends up on top.
                        for (int k = 4; k >= 0; k--) {
                            if (game.alive[k] != 1 || game.rows[k] != i || game.cols[k] != sc) continue;
                            g.drawScaledBitmap(game.tileBitmaps[k + 6], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        }
                        break;
                    }
                    case 1: {
                        for (int l = 0; l < 30; l++) {
                            // Only the first pickup found on the cell is drawn. Its sprite index
                            // is its type plus 15, and any player on the cell is drawn beneath it.
                            if (game.pickups[l][0] != i || game.pickups[l][1] != sc) continue;
                            for (int l1 = 0; l1 < 5; l1++) {
                                if (game.alive[l1] != 1 || game.rows[l1] != i || game.cols[l1] != sc) continue;
                                g.drawScaledBitmap(game.tileBitmaps[l1 + 6], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                            }
                            g.drawScaledBitmap(game.tileBitmaps[game.pickups[l][2] + 15], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        g.drawScaledBitmap(game.tileBitmaps[1], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        break;
                    }
                    case 3: {
                        g.drawScaledBitmap(game.tileBitmaps[2], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        break;
                    }
                    case -3: 
                    case -1: {
                        g.drawScaledBitmap(game.tileBitmaps[4], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        break;
                    }
                    case 4: {
                        g.drawScaledBitmap(game.tileBitmaps[3], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        for (int i1 = 4; i1 >= 0; i1--) {
                            if (game.alive[i1] != 1 || game.rows[i1] != i || game.cols[i1] != sc) continue;
                            g.drawScaledBitmap(game.tileBitmaps[i1 + 6], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        }
                        break;
                    }
                    case 0: {
                        g.drawScaledBitmap(game.tileBitmaps[0], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        for (int j1 = 4; j1 >= 0; j1--) {
                            if (game.alive[j1] != 1 || game.rows[j1] != i || game.cols[j1] != sc) continue;
                            g.drawScaledBitmap(game.tileBitmaps[j1 + 6], game.scratchCounter + i * 12, game.bonusCounter + sc * 12, 20);
                        }
                        break;
                    }
                }
            }
        }
    }

    public final void drawLabel(ScaledCanvas g, String msg, int yOffset) {
        g.paint.setColor(Color.rgb(255, 255, 255));
        g.fillScaledRect(game.scratchCounter + 15, game.bonusCounter + yOffset - 6, 174, 12);
        g.paint.setColor(Color.rgb(0, 0, 0));
        g.drawScaledText(msg, game.scratchCounter + 102, game.bonusCounter + yOffset - 6, 17);
    }

    /**
     * Chooses what to draw from game.state: 20 is the title screen, 40 play, 80 level clear, 60
     * game over, and 50 and 70 only the board. Any other state draws nothing.
     */
    public final void drawScreen(ScaledCanvas g) {
        switch (game.state) {
            case 20: 
                g.clipRect(game.scratchCounter, game.bonusCounter, 204, 204);
                g.paint.setColor(Color.rgb(255, 255, 255));
                g.fillScaledRect(game.scratchCounter, game.bonusCounter, 204, 204);
                g.drawScaledBitmap(game.backgroundBitmap, game.scratchCounter, game.bonusCounter, 20);
                g.drawScaledBitmap(game.logoBitmap, game.scratchCounter + 102, game.bonusCounter + 10, 17);
                g.paint.setColor(Color.rgb(255, 255, 255));
                g.drawScaledText("HiScore:" + game.highScore, game.scratchCounter + 102, game.bonusCounter + 180, 65);
                // Bit 1 of idleCounter makes the prompt show on two ticks and hide on the next
                // two.
                if ((game.idleCounter & 2) != 0) {
                    g.drawScaledText("PUSH START", game.scratchCounter + 102, game.bonusCounter + 140, 65);
                }
                break;
            case 40: 
                if (game.paused) {
                    drawLabel(g, "STOP", 102);
                }
                // screenMode 1 asks for one full repaint. It is cleared afterwards, so later
                // frames go back to the incremental path below.
                if (game.screenMode == 1) {
                    drawBoard(g);
                    game.screenMode = 0;
                    break;
                }
                // Cells whose content always redraws are marked in scratchGrid. A plain floor cell
                // (0) is repainted only while marked and is then unmarked, which erases the sprite
                // that left it without repainting unchanged floor every frame.
                for (int i = 0; i < 17; i++) {
                    for (int j = 0; j < 17; j++) {
                        switch (game.grid[j][i]) {
                            case -4: 
                            case -2: {
                                g.drawScaledBitmap(game.tileBitmaps[5], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                game.scratchGrid[j][i] = 1;
                                break;
                            }
                            case 99: {
                                for (int j1 = 4; j1 >= 0; j1--) {
                                    if (game.alive[j1] != 1 || game.rows[j1] != j || game.cols[j1] != i) continue;
                                    g.drawScaledBitmap(game.tileBitmaps[j1 + 6], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                    game.scratchGrid[j][i] = 1;
                                }
                                break;
                            }
                            case 1: {
                                for (int k1 = 0; k1 < 30; k1++) {
                                    if (game.pickups[k1][0] != j || game.pickups[k1][1] != i) continue;
                                    for (int k2 = 0; k2 < 5; k2++) {
                                        if (game.alive[k2] != 1 || game.rows[k2] != j || game.cols[k2] != i) continue;
                                        g.drawScaledBitmap(game.tileBitmaps[k2 + 6], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                        game.scratchGrid[j][i] = 1;
                                    }
                                    g.drawScaledBitmap(game.tileBitmaps[game.pickups[k1][2] + 15], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                    break;
                                }
                                break;
                            }
                            case -3: 
                            case -1: {
                                g.drawScaledBitmap(game.tileBitmaps[4], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                game.scratchGrid[j][i] = 1;
                                break;
                            }
                            case 4: {
                                g.drawScaledBitmap(game.tileBitmaps[3], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                for (int l1 = 4; l1 >= 0; l1--) {
                                    if (game.alive[l1] != 1 || game.rows[l1] != j || game.cols[l1] != i) continue;
                                    g.drawScaledBitmap(game.tileBitmaps[l1 + 6], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                    game.scratchGrid[j][i] = 1;
                                }
                                break;
                            }
                            case 0: {
                                if (game.scratchGrid[j][i] == 1) {
                                    game.scratchGrid[j][i] = 0;
                                    g.drawScaledBitmap(game.tileBitmaps[0], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                }
                                for (int i2 = 4; i2 >= 0; i2--) {
                                    if (game.alive[i2] != 1 || game.rows[i2] != j || game.cols[i2] != i) continue;
                                    g.drawScaledBitmap(game.tileBitmaps[i2 + 6], game.scratchCounter + j * 12, game.bonusCounter + i * 12, 20);
                                    game.scratchGrid[j][i] = 1;
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            case 80: 
                drawBoard(g);
                // Shows the level just cleared, since level has already been advanced.
                drawLabel(g, (game.level - 1) + "\u9762\u30af\u30ea\u30a2\uff01", 102);
                drawLabel(g, "PUSH Bomb Key", 122);
                break;
            case 60: 
                drawBoard(g);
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
        // Locking on the view keeps the buffer from being drawn while other code synchronized on
        // this view writes to it. A new scaled bitmap is built on every draw, sized square to
        // whichever panel is shown.
        synchronized (this) {
            Bitmap scaled = game.activity.rightLayoutShown
                ? Bitmap.createScaledBitmap(buffer, game.activity.rightPanelWidth, game.activity.rightPanelWidth, true)
                : Bitmap.createScaledBitmap(buffer, game.activity.leftPanelWidth, game.activity.leftPanelWidth, true);
            canvas.drawBitmap(scaled, game.scratchCounter, game.bonusCounter, paint);
        }
    }

    public ScaledCanvas canvas = null;
    public Bitmap buffer = null;
    public Paint paint = null;
}
