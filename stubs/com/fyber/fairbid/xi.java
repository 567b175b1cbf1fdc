package com.fyber.fairbid;

import com.fyber.fairbid.sdk.placements.WaterfallAuditResult;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class xi {
    public static void a(xi target, xa result, Throwable error) {
    }
    public static String a(xa result) {
        return String.valueOf(result);
    }
    public static String a(WaterfallAuditResult result) {
        return String.valueOf(result);
    }
}
