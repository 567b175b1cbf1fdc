package com.fyber.fairbid.common.lifecycle;

import com.fyber.fairbid.internal.ActivityProvider;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class AdDisplay {
    public static void a(ActivityProvider provider, ActivityProvider.a_2 state, Boolean result, Throwable error) {
    }
    public static void a(AdDisplay display, DisplayResult result, Throwable error) {
    }
}
