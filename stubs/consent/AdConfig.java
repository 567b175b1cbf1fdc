package consent;

import android.content.Context;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// The debug settings of a consent request.
public class AdConfig {
    public final Context context;

    public AdConfig(Context context) {
        this.context = context;
    }
}
