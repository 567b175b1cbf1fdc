package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Stores a freshly loaded app-open ad on its manager together with the load time, which the
 * manager's four-hour freshness check compares against.
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;

    public AppOpenLoadCallback(AppOpenManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        // Called when an app open ad has loaded.
        manager.appOpenAd = ad;
        // Wall-clock milliseconds; AppOpenManager treats the ad as stale once 14400000 ms (4 h)
        // have passed since this value.
        manager.loadTimeMillis = (new Date()).getTime();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Called when an app open ad has failed to load.
    }

}
