package com.fyber.fairbid.user;

import android.content.Context;

// Stand-in for the Fyber FairBid ad SDK's user information.
// No reachable registry serves it: it keeps the GDPR consent that the app hands it.
public class UserInfo {
    public static Boolean gdprConsent;

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
    }
}
