/*
 * Reports a resize to the activity: type 0 records portrait, any other type records landscape, and
 * both flag configChanged. The orientation comes from the type this layout instance was built
 * with, not from w and h.
 */
package app.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import net.branolia.thunder.ThunderActivity;

public final class SizeChangeLayout extends RelativeLayout {
    public final int type;
    public final ThunderActivity activity;

    public SizeChangeLayout(ThunderActivity activity,Context context,int type) {
        super(context);
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        switch(type)
        {
            case 0:
                // The two branches differ only in the landscape value they write.
                super.onSizeChanged(w, h, oldw, oldh);
                activity.landscape = false;
                // RenderTask kind 7 clears configChanged once it has rebuilt the layout.
                activity.configChanged = true;
                break;
            default:
                super.onSizeChanged(w, h, oldw, oldh);
                activity.landscape = true;
                activity.configChanged = true;
                break;
        }

    }
}
