package app.render;

import app.ads.GameSettings;

import net.branolia.thunder.ThunderActivity;

/**
 * Posted to the UI thread by the game loop every frame. Kind 7 rebuilds the layout once after a
 * size or orientation change: the side-by-side layout in landscape, else the board on top.
 */
public final class RenderTask implements Runnable {
    public final GameSettings game;
    public final int kind;

    public RenderTask(GameSettings game, int kind) {
        this.game = game;
        this.kind = kind;
    }

    @Override
    public void run() {
        ThunderActivity activity = game.activity;
        // Every other kind does nothing here.
        if (kind == 7 && activity.configChanged) {
            // Cleared before the rebuild, so later frames posted for the same change skip it.
            activity.configChanged = false;
            if (activity.landscape) {
                activity.showRightPanelLayout(true);
            } else {
                activity.showLeftPanelLayout(true);
            }
        }
    }
}
