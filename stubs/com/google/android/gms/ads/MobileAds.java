package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves.
// Initialization counts the calls and tells the listener at once.
public class MobileAds {
    public static int initializeCalls;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initializeCalls++;
        listener.onInitializationComplete(new InitializationStatus());
    }
}
