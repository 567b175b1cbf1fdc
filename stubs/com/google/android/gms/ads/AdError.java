package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
