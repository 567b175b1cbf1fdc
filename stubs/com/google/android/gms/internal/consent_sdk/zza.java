package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// The SDK's holder of the application's consent information and its form loader.
public class zza {
    private static zza instance;

    public final Context application;
    public final zzj information = new zzj();
    public final zzbk formLoader = new zzbk(information);

    public static synchronized zza zza(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new zza(context.getApplicationContext());
        }
        return instance;
    }

    private zza(Context application) {
        this.application = application;
    }

    public zzj zzb() {
        return information;
    }

    public zzbk zzc() {
        return formLoader;
    }
}
