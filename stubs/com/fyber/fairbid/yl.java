package com.fyber.fairbid;

import android.app.AlertDialog;

// Stand-in for the Fyber FairBid ad SDK (one of its obfuscated internal classes).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class yl {
    public static void a(AlertDialog.Builder builder) {
    }
}
