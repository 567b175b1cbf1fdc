package com.fyber.fairbid.common.concurrency;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class SettableFuture<V> {
    public interface Listener<V> {
        void onComplete(V result, Throwable error);
    }
}
