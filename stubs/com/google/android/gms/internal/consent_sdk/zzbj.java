package com.google.android.gms.internal.consent_sdk;

import consent.ConsentCallback;
import consent.ConsentFormResult;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// A form that failed to load is reported as dismissed with its error.
public class zzbj {
    public final ConsentCallback callback;

    public zzbj(ConsentCallback callback) {
        this.callback = callback;
    }

    public void zza(ConsentFormResult error) {
        callback.onFormDismissed(error);
    }
}
