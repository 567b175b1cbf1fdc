package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
