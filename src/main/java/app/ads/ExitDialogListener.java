/*
 * Closes the app from a dialog button: every click calls exitApp on the held activity, whatever
 * the type or the button pressed.
 */
package app.ads;

import android.content.DialogInterface;

import net.branolia.thunder.ThunderActivity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ThunderActivity activity;

    public ExitDialogListener(ThunderActivity activity,int type)
    {
        this.type = type;
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(type)
        {
            case 0:
                activity.exitApp();
                break;
            default:
                activity.exitApp();
                break;
        }
    }
}
