package com.fyber.fairbid.sdk.mediation.data;

import java.util.List;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class AdapterStatusRepository {
    public static void a(AdapterStatusRepository repository) {
    }
    public static void a(AdapterStatusRepository repository, List statuses, Throwable error) {
    }
}
