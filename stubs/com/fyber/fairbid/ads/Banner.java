package com.fyber.fairbid.ads;

import android.app.Activity;
import com.fyber.fairbid.ads.banner.BannerOptions;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class Banner {
    public static void a(BannerOptions options, Activity activity, int position) {
    }
}
