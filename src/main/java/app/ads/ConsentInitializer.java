/*
 * Starts the Mobile Ads SDK once consent allows ad requests. It runs as the callback after the
 * consent form, or is called directly with a null result when no form is needed.
 */
package app.ads;

import app.identity.TaskDispatcher;
import consent.ConsentCallback;
import consent.ConsentFormResult;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.consent_sdk.zzj;

import net.branolia.thunder.ThunderActivity;
import net.branolia.thunder.ThunderApp;

public final class ConsentInitializer implements ConsentCallback {
    public final TaskDispatcher dispatcher;

    public ConsentInitializer(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onFormDismissed(ConsentFormResult formResult) {
        ThunderActivity thunderActivity = (ThunderActivity) dispatcher.payload;
        // The form result is ignored and only the stored consent information decides, so
        // dismissing the form without consent leaves ads off.
        if (!((zzj) ThunderApp.config.consentInformation).canRequestAds()) {
            return;
        }
        // Initialize the ads SDK only once
        ThunderApp thunderApp = thunderActivity.app;
        if (!thunderApp.adsInitialized.getAndSet(true)) {
            MobileAds.initialize(thunderApp, new AdsInitListener());
        }
    }
}
