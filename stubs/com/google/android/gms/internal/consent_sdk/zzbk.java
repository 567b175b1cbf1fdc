package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentCallback;
import consent.ConsentFormResult;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// The consent form: loading hands it to the success listener, or a test's loadError to the
// failure listener. Nothing is drawn: showing it while consent is required records the user's
// consent, then reports the form dismissed.
public class zzbk {
    public final zzj information;
    public ConsentFormResult loadError;

    public zzbk(zzj information) {
        this.information = information;
    }

    public void zzb(zzbi onLoaded, zzbj onFailed) {
        if (loadError != null) {
            onFailed.zza(loadError);
        } else {
            onLoaded.zza(this);
        }
    }

    public void show(Activity activity, ConsentCallback callback) {
        if (information.consentStatus == 2) {
            information.consentStatus = 3;
            information.canRequestAds = true;
        }
        callback.onFormDismissed(null);
    }
}
