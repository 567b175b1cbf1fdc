/*
 * Implements the mobile ads initialization-complete callback with an empty body, so the
 * initialization status is accepted and never read.
 */
package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Ignores the result of the mobile ads initialization.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {

    public AdsInitListener() {}

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
