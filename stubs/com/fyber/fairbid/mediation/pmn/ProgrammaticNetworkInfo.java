package com.fyber.fairbid.mediation.pmn;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class ProgrammaticNetworkInfo {
}
