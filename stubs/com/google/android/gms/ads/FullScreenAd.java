package com.google.android.gms.ads;

import android.app.Activity;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
// What an app-open ad and an interstitial share: showing one tells its callback that it showed
// and, as no ad is drawn here, that it was dismissed again. A test sets showError to make the
// show fail instead.
public abstract class FullScreenAd {
    public FullScreenContentCallback callback;
    public AdError showError;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The real SDK still shows the ad without a callback.
     */
    public void show(Activity activity) {
        if (callback == null) {
            return;
        }
        if (showError != null) {
            callback.onAdFailedToShowFullScreenContent(showError);
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
