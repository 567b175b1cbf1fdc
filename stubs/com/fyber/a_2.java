package com.fyber;

import android.app.Activity;

// Stand-in for the Fyber FairBid ad SDK's entry point (FairBid.configureForAppId(...).start).
// No reachable registry serves it: a plain placeholder that keeps the app id and the activity it
// was started with. No ad network is rebuilt here.
public class a_2 {
    public static a_2 started;

    public final String appId;
    public Activity activity;

    public a_2(String appId) {
        this.appId = appId;
    }

    public static a_2 i(String appId) {
        return new a_2(appId);
    }

    public void K(Activity activity) {
        this.activity = activity;
        started = this;
    }
}
