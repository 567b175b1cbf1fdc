/*
 * Shows an app-open ad whenever the process comes to the foreground. The constructor registers the
 * manager for activity callbacks, which keep currentActivity pointing at the latest started or
 * resumed activity. It also registers as a process lifecycle observer, whose ON_START calls
 * onStart. onStart shows the cached ad when one is loaded, fresh and not already showing, and
 * otherwise requests one. AppOpenLoadCallback fills appOpenAd and loadTimeMillis, and
 * AdFullScreenCallback type 0 updates isShowing and reloads after dismissal.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import net.branolia.thunder.ThunderApp;

public final class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public AppOpenAd appOpenAd = null;
    public AppOpenLoadCallback loadCallback;
    public Activity currentActivity = null;
    public long loadTimeMillis = 0L;
    /**
     * Static, so it is shared with AdFullScreenCallback, which sets it on show and clears it on
     * dismissal.
     */
    public static boolean isShowing;
    public final ThunderApp app;
    public AppOpenManager(ThunderApp app)
    {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Requests a new ad only when none is cached or the cached one is at least four hours old; a
     * fresh cached ad is kept as it is.
     */
    public final void loadAd() {
        // A loaded ad stays usable for four hours
        if (appOpenAd == null || ((new Date()).getTime() - loadTimeMillis) >= 14400000L) {
            loadCallback = new AppOpenLoadCallback(this);
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(app, "<app-open-ad-unit-id>", request, loadCallback);
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Example: an ad loaded 3 h 59 min before ON_START is shown, while one loaded 4 h before
        // reaches 14400000 ms and leads to a load request instead.
        if (isShowing || appOpenAd == null || ((new Date()).getTime() - loadTimeMillis) >= 14400000L) {
            loadAd();
        } else {
            AdFullScreenCallback fullScreenContentCallback =
                    new AdFullScreenCallback(this,0);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, so onStart shows the ad over the one now
        // in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, not only the one stored.
        currentActivity = null;
    }
}
