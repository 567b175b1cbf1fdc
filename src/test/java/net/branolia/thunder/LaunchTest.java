package net.branolia.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void stopGame() throws InterruptedException {
        if (ThunderActivity.game != null) {
            ThunderActivity.game.state = -100;
            ThunderActivity.gameThread.join(5000);
        }
    }

    @Test
    public void launchShowsTitleWithStartButton() throws Exception {
        ThunderActivity activity = Robolectric.buildActivity(ThunderActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (ThunderActivity.game.state != 20 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ThunderActivity.game.state);
        assertEquals(View.VISIBLE, activity.primaryButton.getVisibility());
        assertEquals("START", activity.primaryButton.getText().toString());
        assertTrue(activity.app.adsInitialized.get());
    }
}
