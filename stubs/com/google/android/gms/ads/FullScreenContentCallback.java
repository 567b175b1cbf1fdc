package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
public abstract class FullScreenContentCallback {
    /**
     * The real class also has onAdClicked and onAdImpression.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
