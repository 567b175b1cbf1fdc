/*
 * Launches the activity under Robolectric to check start-up: the title screen with its START
 * button, one ads initialisation and the consent values handed to the ad networks. It also checks
 * that a manifest missing a needed permission gives a dialog that finishes the activity and starts
 * no game thread. The game thread lives in a static field, so the @After method sets state -100
 * and joins it for up to 5 s, keeping one test's thread from running into the next.
 */
package net.branolia.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.fyber.fairbid.user.UserInfo;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void stopGame() throws InterruptedException {
        if (ThunderActivity.gameThread != null) {
            ThunderActivity.game.state = -100;
            ThunderActivity.gameThread.join(5000);
        }
    }

    @Test
    public void launchStartsAdsOnceAndShowsTitleWithStartButton() throws Exception {
        // initializeCalls is a static counter that earlier launches in the same run may have
        // raised already, so the test compares against the value read before its own launch.
        int initializeCalls = MobileAds.initializeCalls;
        ThunderActivity activity = Robolectric.buildActivity(ThunderActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // The game thread reaches state 20 on its own; the loop waits up to 10 s, then idling the
        // main looper runs posted UI work before the button is checked.
        while (ThunderActivity.game.state != 20 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ThunderActivity.game.state);
        assertEquals(View.VISIBLE, activity.primaryButton.getVisibility());
        assertEquals("START", activity.primaryButton.getText().toString());
        assertTrue(activity.rootLeft.isAttachedToWindow());
        assertTrue(activity.app.adsInitialized.get());
        assertEquals(initializeCalls + 1, MobileAds.initializeCalls);
        // Consent is not required (status 1), which the other network hears as no consent.
        assertEquals(1, activity.gdprConsent);
        assertEquals(Boolean.FALSE, UserInfo.gdprConsent);
    }

    @Test
    public void missingNetworkPermissionShowsDialogAndExits() {
        // The package info is edited before launch so the activity's permission check sees only
        // INTERNET and VIBRATE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("net.branolia.thunder").requestedPermissions =
                new String[]{"android.permission.INTERNET", "android.permission.VIBRATE"};
        // Cleared first, since a thread left by an earlier test would still sit in this static
        // field and the assertNull below would prove nothing.
        ThunderActivity.gameThread = null;
        ThunderActivity activity = Robolectric.buildActivity(ThunderActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Missing permission", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.ready);
        assertNull(ThunderActivity.gameThread);
        // Clicking the positive button and idling the looper is what makes the activity finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
