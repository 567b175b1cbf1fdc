package com.google.android.gms.common;

// Stand-in for Google Play services, which no reachable registry serves.
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
