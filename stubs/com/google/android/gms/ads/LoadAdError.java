package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
