/*
 * Receives interstitial load results and publishes them through the static
 * ThunderActivity.interstitialAd field, which UiStateRunnable reads when it shows an ad.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import net.branolia.thunder.ThunderActivity;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final InterstitialLoader loader;
    public InterstitialLoadListener(InterstitialLoader loader)
    {
        this.loader = loader;
    }
    @Override
    public void onAdLoaded(InterstitialAd ad) {
        ThunderActivity.interstitialAd = ad;
        // Type 1 makes a failed show fall back to a FairBid interstitial for the loader's
        // placement.
        ad.setFullScreenContentCallback(new AdFullScreenCallback(this,1));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        ThunderActivity.interstitialAd = null;
    }

}
