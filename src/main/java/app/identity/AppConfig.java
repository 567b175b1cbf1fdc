package app.identity;

import android.content.ContextWrapper;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;

import consent.AdConfig;

/**
 * The consent configuration of one activity: the activity and the consent SDK's information.
 */
public class AppConfig extends ContextWrapper {
    public final ContextWrapper activity;
    public final Object consentInformation;

    public AppConfig(ContextWrapper activity) {
        super(activity);
        this.activity = activity;
        // Read once here; consentStatus casts this object back, so it must stay the one this call
        // returns.
        this.consentInformation = zza.zza(activity).zzb();
    }

    /** The settings that go with a consent update request. */
    public AdConfig createAdConfig() {
        return new AdConfig(activity);
    }

    /** 0 unknown, 1 not required, 2 required, 3 obtained, as the consent SDK numbers them. */
    public int consentStatus() {
        // Throws ClassCastException if consentInformation holds any other type.
        return ((zzj) consentInformation).getConsentStatus();
    }
}
