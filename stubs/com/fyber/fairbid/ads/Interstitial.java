package com.fyber.fairbid.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

// Stand-in for the Fyber FairBid ad SDK's interstitials.
// No reachable registry serves it and no ad network is rebuilt: a requested placement is
// available until it is shown once.
public class Interstitial {
    private static final Set<String> available = new HashSet<>();

    public static synchronized void request(String placementId) {
        available.add(placementId);
    }

    public static synchronized boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    public static synchronized void show(String placementId, Activity activity) {
        available.remove(placementId);
    }
}
