package com.fyber.fairbid;

import java.util.List;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class r1_2 {
    public static void a(m1 source, List items, ma mode, r1_2 target) {
    }
}
