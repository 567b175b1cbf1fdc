package com.google.android.gms.internal.ads;

// Stand-in for an internal string helper of the Google Mobile Ads SDK, which no reachable
// registry serves: it joins its two strings.
public class b_2 {
    public static String f(String first, String second) {
        return first + second;
    }
}
