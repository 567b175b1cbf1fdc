package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
// A load hands a new ad to its callback.
public class InterstitialAd extends FullScreenAd {
    public final String adUnitId;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Never fails, unlike the real load.
        callback.onAdLoaded(new InterstitialAd(adUnitId));
    }
}
