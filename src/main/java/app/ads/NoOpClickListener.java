/*
 * Dialog button listener that ignores every click and its arguments.
 */
package app.ads;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No-op operation, does nothing
    }
}
