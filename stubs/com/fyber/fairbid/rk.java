package com.fyber.fairbid;

import com.fyber.fairbid.mediation.pmn.ProgrammaticNetworkInfo;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class rk {
    public static void a(rk target, ProgrammaticNetworkInfo result, Throwable error) {
    }
}
