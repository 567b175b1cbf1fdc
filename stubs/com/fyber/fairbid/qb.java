package com.fyber.fairbid;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class qb {
    public static void a(qb target) {
    }
}
