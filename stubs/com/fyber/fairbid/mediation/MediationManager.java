package com.fyber.fairbid.mediation;

import callbacks.MediationCallback;
import com.fyber.fairbid.xa;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class MediationManager {
    public static void a(MediationManager manager, MediationCallback callback, xa result, Throwable error) {
    }
    public static void a(MediationManager manager, Boolean result, Throwable error) {
    }
}
