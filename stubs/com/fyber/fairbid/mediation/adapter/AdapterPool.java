package com.fyber.fairbid.mediation.adapter;

import com.fyber.fairbid.mediation.abstr.NetworkAdapter;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class AdapterPool {
    public static void a(AdapterPool pool) {
    }
    public static void b(AdapterPool pool, Boolean result, Throwable error) {
    }
    public static void c(AdapterPool pool, NetworkAdapter adapter, Boolean result, Throwable error) {
    }
}
