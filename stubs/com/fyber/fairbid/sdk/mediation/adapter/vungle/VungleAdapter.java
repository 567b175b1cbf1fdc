package com.fyber.fairbid.sdk.mediation.adapter.vungle;

import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.eo;
import com.fyber.fairbid.fo;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class VungleAdapter {
    public static void a(FetchOptions options, VungleAdapter adapter, fo request, SettableFuture future) {
    }
    public static void a(FetchOptions options, VungleAdapter adapter, eo request, SettableFuture future) {
    }
}
