package app.ads;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.branolia.thunder.ThunderActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final ThunderActivity activity;

    public EnterKeyListener(ThunderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Check if the key event is the "Enter" key and the action is down
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            // Hide the keyboard
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the state change, using this view's window token.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // Apply the game state bound to the Enter key
            activity.handleGameState(activity.stateUnused);

            // Return true to indicate that the event has been consumed
            return true;
        }
        // Return false to let the system handle other key events
        return false;
    }
}
