package com.fyber.fairbid.ads.mediation;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public interface MediationStartedListener {
}
