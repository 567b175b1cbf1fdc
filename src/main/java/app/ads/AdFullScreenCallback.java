/*
 * Relays full-screen ad events for two kinds of ads. Type 0 treats object as the AppOpenManager
 * and keeps its cached ad and the static isShowing flag in step. Any other type treats object as
 * the InterstitialLoadListener of an interstitial.
 */
package app.ads;

import com.fyber.fairbid.ads.Interstitial;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import net.branolia.thunder.ThunderActivity;

public final class AdFullScreenCallback extends FullScreenContentCallback {
    public final int type;
    public final Object object;
    public AdFullScreenCallback(Object object,int type)
    {
        this.type = type;
        this.object = object;
    }

    private void onShowSuccess()
    {
    }

    private void onShowError(AdError error)
    {
    }

    /**
     * Only the interstitial case reacts, and its fallback reads the placement id from the activity
     * held by the listener's loader.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        switch(type)
        {
            case 0:
                break;
            default:
            {
                // Fall back to a Fyber interstitial when the AdMob one cannot be shown
                InterstitialLoadListener listener = (InterstitialLoadListener) object;
                if (Interstitial.isAvailable(listener.loader.activity.placementId)) {
                    ThunderActivity activity = listener.loader.activity;
                    Interstitial.show(activity.placementId, activity);
                }
                break;
            }
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        switch(type)
        {
            case 0:
            {
                // Drop the shown ad and load the next one.
                AppOpenManager manager = (AppOpenManager) object;
                // The ad and the flag must be cleared before loadAd, because loadAd requests a new
                // ad only when appOpenAd is null or stale.
                manager.appOpenAd = null;
                AppOpenManager.isShowing = false;
                manager.loadAd();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        switch(type)
        {
            case 0:
                // While this flag is set, AppOpenManager.onStart calls loadAd instead of showing,
                // so the same ad is not shown again.
                AppOpenManager.isShowing = true;
                break;
            default:
                // Clearing the shared field once the ad is on screen keeps UiStateRunnable from
                // showing the same interstitial twice, and it falls back to FairBid until a new ad
                // loads.
                ThunderActivity.interstitialAd = null;
                break;
        }
    }
}
