/*
 * Starts one interstitial load each time it runs, and each run creates a new
 * InterstitialLoadListener that points back at this loader and its activity.
 */
package app.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import net.branolia.thunder.ThunderActivity;

public final class InterstitialLoader implements Runnable{
    public final ThunderActivity activity;

    public InterstitialLoader(ThunderActivity activity)
    {
            this.activity = activity;
    }


    @Override
    public void run() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(activity,"<interstitial-ad-unit-id>",request,new InterstitialLoadListener(this));
    }

}
