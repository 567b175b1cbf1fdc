package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentCallback;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// Shows a loaded form over the activity.
public class zzbi {
    public final Activity activity;
    public final ConsentCallback callback;

    public zzbi(Activity activity, ConsentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void zza(zzbk form) {
        form.show(activity, callback);
    }
}
