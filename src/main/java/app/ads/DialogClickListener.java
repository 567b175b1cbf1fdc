/*
 * Exits the app when a game-end dialog button is pressed. Both type branches call exitApp on the
 * activity of the UiStateRunnable passed as closure, and any other Runnable would fail that cast.
 */
package app.ads;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public DialogClickListener(Runnable closure,int type)
    {
       this.closure = closure;
       this.type = type;
    }

   public final Runnable closure;
   public final int type;
    @Override
    public void onClick(DialogInterface dialog, int which) {
       switch(type)
       {
           case 0:
               ((UiStateRunnable)closure).activity.exitApp();
               break;
           default:
               ((UiStateRunnable)closure).activity.exitApp();
               break;
       }
    }
}
