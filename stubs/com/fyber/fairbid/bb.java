package com.fyber.fairbid;

import kotlin.jvm.functions.Function1;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class bb {
    public static void a(Object predicate, Object value) {
        ((Function1<Object, Boolean>) predicate).invoke(value);
    }
}
