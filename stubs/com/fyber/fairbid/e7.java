package com.fyber.fairbid;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class e7 {
    public static void a(e7 target, u2_2 result, Throwable error) {
    }
}
