package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.AdRequest2;
import consent.ConsentFormResult;
import consent.ConsentInfoUpdateFailureListener;
import consent.ConsentInfoUpdateListener;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// The consent information. Statuses: 0 unknown, 1 not required, 2 required, 3 obtained. An update
// succeeds with consent not required and ads allowed; a test sets the fields for other answers.
public class zzj {
    public int consentStatus = 1;
    public boolean canRequestAds = true;
    public ConsentFormResult updateError;

    public void requestConsentInfoUpdate(Activity activity, AdRequest2 request,
            ConsentInfoUpdateListener onSuccess, ConsentInfoUpdateFailureListener onFailure) {
        if (updateError != null) {
            onFailure.onConsentInfoUpdateFailure(updateError);
        } else {
            onSuccess.onConsentInfoUpdateSuccess();
        }
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public int getConsentStatus() {
        return consentStatus;
    }
}
