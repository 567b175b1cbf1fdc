package com.fyber.fairbid;

import com.fyber.fairbid.internal.ActivityProvider;
import com.fyber.fairbid.mediation.request.MediationRequest;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public interface t5 {
    void a(ActivityProvider activityProvider, MediationRequest mediationRequest);
}
