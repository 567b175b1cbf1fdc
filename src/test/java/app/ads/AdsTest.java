/*
 * Robolectric tests for the activity's ad flow: starting the ads SDK after the consent update,
 * keeping an interstitial until game over, letting the other network show an ad when the kept one
 * cannot, and showing app-open ads when the app returns to the foreground. Building
 * ThunderActivity starts a game thread that is held in static fields, so every test ends it with
 * stopGame before checking anything. Static values such as the initialize counter, interstitialAd
 * and AppOpenManager.isShowing carry over from one test to the next, so counts are compared
 * against values read at the start of a test.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import app.identity.TaskDispatcher;

import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.user.UserInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;

import consent.ConsentFormResult;

import net.branolia.thunder.ThunderActivity;
import net.branolia.thunder.ThunderApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final ThunderApp app = (ThunderApp) RuntimeEnvironment.getApplication();

    /**
     * Also called inside the tests. The test relies on state -100 to end the game loop, and it
     * waits up to 5 s for the thread to finish. A second call after the thread has ended returns
     * at once, because join on a finished thread does not block.
     */
    @After
    public void stopGame() throws InterruptedException {
        if (ThunderActivity.gameThread != null) {
            ThunderActivity.game.state = -100;
            ThunderActivity.gameThread.join(5000);
        }
    }

    @Test
    public void consentStartsAdsOnceOnEachBranch() throws Exception {
        // Consent required and not given: the update succeeds, the form is shown, and ads start
        // once the user has consented through it.
        zzj consent = zza.zza(app).zzb();
        // By the numbering in AppConfig, 2 means consent is required. With canRequestAds false,
        // the ads SDK may only start after the form has run.
        consent.consentStatus = 2;
        consent.canRequestAds = false;
        // The initialize counter is static and shared by all tests, so only the growth from this
        // value is asserted.
        int calls = MobileAds.initializeCalls;
        ThunderActivity activity = Robolectric.buildActivity(ThunderActivity.class).setup().get();
        stopGame();
        assertEquals(calls + 1, MobileAds.initializeCalls);
        // 3 is "obtained", and the same consent reaches the other network as TRUE.
        assertEquals(3, activity.gdprConsent);
        assertEquals(Boolean.TRUE, UserInfo.gdprConsent);

        // Another success with ads allowed, or a failure, starts nothing a second time.
        TaskDispatcher dispatcher = new TaskDispatcher(activity, 7);
        // A second success and then a failure leave the count at calls + 1, because adsInitialized
        // is already true.
        new ActionRouter(0, ThunderApp.config, dispatcher).onConsentInfoUpdateSuccess();
        TaskDispatcher onFailure = new TaskDispatcher(dispatcher, 6);
        onFailure.onConsentInfoUpdateFailure(new ConsentFormResult(2, "offline"));
        assertEquals(calls + 1, MobileAds.initializeCalls);

        // On failure, ads start only when earlier consent allows them.
        app.adsInitialized.set(false);
        consent.canRequestAds = false;
        onFailure.onConsentInfoUpdateFailure(new ConsentFormResult(2, "offline"));
        assertFalse(app.adsInitialized.get());
        consent.canRequestAds = true;
        onFailure.onConsentInfoUpdateFailure(new ConsentFormResult(2, "offline"));
        assertEquals(calls + 2, MobileAds.initializeCalls);
    }

    @Test
    public void interstitialLoadedOnTitleIsShownAtGameOver() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 MB of total memory keeps the activity from setting lowMemory, so the kept
        // interstitial is allowed to show.
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ThunderActivity activity = Robolectric.buildActivity(ThunderActivity.class).setup().get();
        assertFalse(activity.lowMemory);
        // Polls in 20 ms steps, for at most 10 s, until the game loop reaches state 20. The test
        // expects both ads to be loaded by that point.
        long deadline = System.currentTimeMillis() + 10000;
        while (ThunderActivity.game.state != 20 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        stopGame();
        // Runs the callbacks the game thread posted to the main looper, including the load
        // results, before the ads are checked.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd ad = ThunderActivity.interstitialAd;
        assertNotNull(ad);
        assertTrue(Interstitial.isAvailable(activity.placementId));

        // At game over the kept interstitial is shown and cleared. The other network's ad is still
        // available, which shows it was not used.
        new UiStateRunnable(activity, 9).run();
        assertNull(ThunderActivity.interstitialAd);
        assertTrue(Interstitial.isAvailable(activity.placementId));
    }

    @Test
    public void otherNetworkStandsInWhenNoInterstitialCanShow() throws Exception {
        ThunderActivity activity = Robolectric.buildActivity(ThunderActivity.class).setup().get();
        stopGame();
        // One game-over runnable is reused for three cases. Each case first requests the other
        // network's ad, so its absence afterwards shows that it was shown instead of the kept ad.
        UiStateRunnable gameOver = new UiStateRunnable(activity, 9);

        // No ad kept.
        activity.lowMemory = false;
        ThunderActivity.interstitialAd = null;
        Interstitial.request(activity.placementId);
        gameOver.run();
        assertFalse(Interstitial.isAvailable(activity.placementId));

        // The kept ad fails to show.
        new InterstitialLoader(activity).run();
        // A show error makes the kept ad fail, so the other network is used.
        ThunderActivity.interstitialAd.showError = new AdError(1, "not ready");
        Interstitial.request(activity.placementId);
        gameOver.run();
        assertFalse(Interstitial.isAvailable(activity.placementId));

        // Low memory skips the kept ad.
        activity.lowMemory = true;
        InterstitialAd kept = ThunderActivity.interstitialAd;
        kept.showError = null;
        Interstitial.request(activity.placementId);
        gameOver.run();
        assertFalse(Interstitial.isAvailable(activity.placementId));
        // Under low memory the kept ad is skipped but is not dropped.
        assertSame(kept, ThunderActivity.interstitialAd);
    }

    @Test
    public void appOpenAdLoadsThenShowsWhenTheAppComesBack() throws Exception {
        // Created before the activity. The test expects it to track that activity as
        // currentActivity and to have loaded a first ad by the end of setup.
        AppOpenManager manager = new AppOpenManager(app);
        ActivityController<ThunderActivity> controller = Robolectric.buildActivity(ThunderActivity.class).setup();
        stopGame();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);
        assertSame(controller.get(), manager.currentActivity);

        // Back in the foreground with a fresh ad: it is shown, dropped on dismissal, and the next
        // one is loaded.
        background(controller);
        // A callback on the first ad shows that it was shown. isShowing false shows that dismissal
        // has run, and a different appOpenAd is the next ad that was loaded.
        controller.restart().resume();
        assertNotNull(first.callback);
        assertFalse(AppOpenManager.isShowing);
        AppOpenAd second = manager.appOpenAd;
        assertNotSame(first, second);

        // An ad already showing blocks a second show.
        background(controller);
        // With isShowing forced to true, coming back leaves the second ad without a callback.
        AppOpenManager.isShowing = true;
        controller.restart().resume();
        assertNull(second.callback);
        AppOpenManager.isShowing = false;

        // An ad older than 4 hours is replaced instead of shown.
        background(controller);
        // Moving the load time back 4 hours makes the kept ad too old. It is replaced rather than
        // shown.
        manager.loadTimeMillis -= Duration.ofHours(4).toMillis();
        controller.restart().resume();
        assertNull(second.callback);
        assertNotSame(second, manager.appOpenAd);
    }

    /**
     * After pause and stop, one second of main-looper time lets delayed lifecycle dispatch run.
     * The 700 ms process stop delay is shown in EmojiTaskTest.
     */
    private static void background(ActivityController<ThunderActivity> controller) {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
