package com.fyber.fairbid.ads.banner;

import android.view.View;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.internal.ActivityProvider;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.r8;
import com.fyber.fairbid.xa;

// Stand-in for the Fyber FairBid ad SDK.
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public class BannerView {
    public static void a(BannerView view, r8 request, ActivityProvider provider, MediationRequest mediationRequest) {
    }
    public static void a(BannerView view, View child, int width, int height) {
    }
    public static void a(BannerView view) {
    }
    public static void a(BannerView view, MediationRequest request, AdDisplay display, xa result) {
    }
}
