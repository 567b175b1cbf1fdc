package com.google.android.gms.ads.initialization;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
// The status handed to the initialization listener; no adapter is started here.
public class InitializationStatus {
}
