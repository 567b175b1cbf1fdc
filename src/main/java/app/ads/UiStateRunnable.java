/*
 * Performs one UI action on the activity, chosen at construction by type, so every instance is
 * bound to a single action. Types 0 and 1 show a game-end dialog and 2 exits. Types 3 to 8 set the
 * buttons' tag, text, visibility and enabled flags, and any other type shows an interstitial. The
 * tag stored here is the game state that ButtonClickListener passes to handleGameState on a tap,
 * so tag and label change together.
 */
package app.ads;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.fyber.fairbid.ads.Interstitial;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import net.branolia.thunder.R;
import net.branolia.thunder.ThunderActivity;

// Create a Runnable for handling GUI actions
public final class UiStateRunnable implements Runnable {
    public final int type;
    public final ThunderActivity activity;
    public UiStateRunnable(ThunderActivity activity,int type)
    {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Shows a game-end dialog with the you_dead message, whose OK button exits through
     * DialogClickListener. It also queues the activity's uiStateRunnable eight seconds later, so
     * that runnable runs even if OK is never pressed.
     */
    private void showDeviceRejectedDialog()
    {
        AlertDialog.Builder gameEndDialog = new AlertDialog.Builder(activity);
        gameEndDialog.setTitle(activity.getString(R.string.game_end));
        gameEndDialog.setMessage(activity.getString(R.string.you_dead));
        gameEndDialog.setPositiveButton("OK", new DialogClickListener(this,type));
        gameEndDialog.show();
        // new Handler() binds to the calling thread's Looper, so this has to run on a thread that
        // has one.
        new Handler().postDelayed(activity.uiStateRunnable, 8000L);
    }
    /**
     * Same as the rejected dialog, except for the game_over message.
     */
    private void showDeviceUncheckedDialog()
    {
        AlertDialog.Builder gameEndDialog = new AlertDialog.Builder(activity);
        gameEndDialog.setTitle(activity.getString(R.string.game_end));
        gameEndDialog.setMessage(activity.getString(R.string.game_over));
        gameEndDialog.setPositiveButton("OK", new DialogClickListener(this,type));
        gameEndDialog.show();
        new Handler().postDelayed(activity.uiStateRunnable, 8000L);
    }
    private void showPauseButton()
    {
        // Tag, text, visibility and enabled flag change under stateLock, so code that locks the
        // same object sees them as one update.
        synchronized (activity.stateLock) {
            // Tagging the button with statePauseGame routes its tap through the state-40 check in
            // ButtonClickListener.
            activity.primaryButton.setTag(activity.statePauseGame);
            activity.primaryButton.setText(activity.getString(R.string.watch_ad));
            // On a television the button stays invisible, yet primaryEnabled is still set true, so
            // the flag and the visibility differ there.
            if(activity.isTelevision)
            {
                activity.primaryButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                activity.primaryButton.setVisibility(View.VISIBLE);
            }
            activity.primaryEnabled = true;
        }
    }

    private void hidePauseButton()
    {
        synchronized (activity.stateLock) {
            // The hidden button keeps stateEndGame as its tag.
            activity.primaryButton.setTag(activity.stateEndGame);
            activity.primaryButton.setVisibility(View.INVISIBLE);
            activity.primaryEnabled = false;
        }
    }

    private void showRetryButtons()
    {
        synchronized (activity.stateLock) {
            activity.primaryButton.setTag(activity.stateRetry);
            activity.primaryButton.setText(activity.getString(R.string.retry));
            if(activity.isTelevision)
            {
                activity.primaryButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                activity.primaryButton.setVisibility(View.VISIBLE);
            }
            activity.primaryEnabled = true;
            if(activity.isTelevision)
            {
                activity.secondaryButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                activity.secondaryButton.setVisibility(View.VISIBLE);
            }
            activity.secondaryEnabled = true;
        }
    }

    private void hideButtons()
    {
        synchronized (activity.stateLock) {
            // Even while the button is hidden, its tag is reset to statePauseGame.
            activity.primaryButton.setTag(activity.statePauseGame);
            activity.primaryButton.setVisibility(View.INVISIBLE);
            activity.secondaryButton.setVisibility(View.INVISIBLE);
            activity.primaryEnabled = false;
            activity.secondaryEnabled = false;
        }
    }


    @Override
    public void run() {
        // Dispatch on the requested action
        switch (type) {
            case 0:
                showDeviceRejectedDialog();
                break;
            case 1:
                showDeviceUncheckedDialog();
                break;
            case 2:
                activity.exitApp();
                break;
            case 3:
                synchronized (activity.stateLock) {
                    // Tag 0 is the state passed to handleGameState when Start is tapped.
                    activity.primaryButton.setTag(0);
                    activity.primaryButton.setText(activity.getString(R.string.start));
                    if(activity.isTelevision)
                    {
                        activity.primaryButton.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        activity.primaryButton.setVisibility(View.VISIBLE);
                    }
                    activity.primaryEnabled = true;
                }
                break;
            case 4:
                // Unlike the other button cases, this one does not take stateLock.
                activity.primaryButton.setVisibility(View.INVISIBLE);
                activity.primaryEnabled = false;
                break;
            case 5:
                showPauseButton();
                break;
            case 6:
                hidePauseButton();
                break;
            case 7:
                showRetryButtons();
                break;
            case 8:
                hideButtons();
                break;
            default:
            {
                // Under low memory only the FairBid interstitial is tried. Otherwise a loaded
                // Google Mobile Ads interstitial comes first and FairBid is the fallback, and if
                // neither is ready nothing is shown.
                if(activity.lowMemory)
                {
                    if(Interstitial.isAvailable(activity.placementId)) {
                        Interstitial.show(activity.placementId, activity);
                    }
                }
                else
                {
                    InterstitialAd ad = ThunderActivity.interstitialAd;
                    if (ad != null) {
                        // Once the ad is shown, AdFullScreenCallback clears
                        // ThunderActivity.interstitialAd, so the same ad is not shown twice.
                        ad.show(activity);
                    } else {
                        if (Interstitial.isAvailable(activity.placementId)) {
                            Interstitial.show(activity.placementId, activity);
                        }
                    }

                }
                break;
            }
        }
    }
}
