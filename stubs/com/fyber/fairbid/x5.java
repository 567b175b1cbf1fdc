package com.fyber.fairbid;

import java.util.List;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class x5 {
    public static void a(List items, ma mode, m1 source, t1 target) {
    }
}
