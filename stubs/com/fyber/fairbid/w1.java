package com.fyber.fairbid;

import android.app.ApplicationExitInfo;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class w1 {
    public static String b(ApplicationExitInfo info) {
        return String.valueOf(info);
    }
}
