package com.google.android.gms.ads.initialization;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
