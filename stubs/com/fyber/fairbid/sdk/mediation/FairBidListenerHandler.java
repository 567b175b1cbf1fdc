package com.fyber.fairbid.sdk.mediation;

import com.fyber.fairbid.ads.FairBidListener;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;
import com.fyber.fairbid.j0_2;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class FairBidListenerHandler {
    public static void a(FairBidListener listener) {
    }
    public static void a(MediationStartedListener listener, NetworkAdapter adapter, String network, j0_2 result) {
    }
}
