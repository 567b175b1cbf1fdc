package com.google.android.gms.internal.consent_sdk;

import android.os.Looper;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// Forms are loaded and shown on the main thread only.
public class zzco {
    public static void zza() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be called on the main UI thread.");
        }
    }
}
