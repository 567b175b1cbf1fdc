/*
 * Handles taps on the game's two buttons. Type 0 hands the game state stored as the clicked view's
 * tag by UiStateRunnable to the activity. Any other type gives up the game and hides and disables
 * the secondary button.
 */
package app.ads;

import android.view.View;

import net.branolia.thunder.ThunderActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final int type;
    public final ThunderActivity activity;

    public ButtonClickListener(ThunderActivity activity,int type)
    {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      switch(type)
      {
          case 0:
              // The pause button only acts during play
              if((int)v.getTag()==activity.statePauseGame)
              {
                  // State 40 is the only one in which a pause goes through.
                  if(ThunderActivity.game.state!=40)
                  {
                      return;
                  }
              }
              // Unboxing the tag throws if a view without an int tag is wired to this listener.
              activity.handleGameState((int) v.getTag());
              break;
          default:
              activity.handleGameState(activity.stateGiveUp);
              activity.secondaryButton.setVisibility(View.INVISIBLE);
              activity.secondaryEnabled = false;
              break;
      }

    }
}
