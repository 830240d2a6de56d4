/*
 * Exercises how the theme screens close. Online, each exit bumps the shared counter in
 * SessionManager, and every second exit first shows a wait dialog, then finishes after the
 * interstitial and resets the counter to 0. Offline, back finishes at once and the counter stays.
 * A shadow makes the interstitial fail to show, to prove the screens still finish, and a last case
 * follows the policy icon into MY_PrivacyActivity.
 */
package com.fenranor.keyboards.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LeaveScreenTest {

    /** An interstitial that loads but then fails to show, as the SDK may report. */
    @Implements(InterstitialAd.class)
    public static class FailingToShow {
        /**
         * Captured so show can report the failure straight back to the screen's own handler.
         */
        private FullScreenContentCallback callback;

        @Implementation
        protected void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Implementation
        protected void show(Activity activity) {
            // Fires the failure synchronously inside show, so each screen must finish from its
            // failure callback too.
            callback.onAdFailedToShowFullScreenContent(new AdError());
        }
    }

    /**
     * Built on the application context, so it reads the same preferences file the activities
     * write; each test starts with a fresh application and empty preferences.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Test
    public void onlineAnOddExitClosesAndAnEvenOneShowsTheInterstitialFirst() {
        MY_FancyThemesActivity first = Robolectric.setupActivity(MY_FancyThemesActivity.class);
        // The counter starts at 0, so this first exit only raises it to 1 and finishes without an
        // ad.
        first.findViewById(R.id.iv_back).performClick();
        assertTrue(first.isFinishing());
        assertEquals(1, session.getAdDisplayCount());

        MY_FancyThemesActivity second = Robolectric.setupActivity(MY_FancyThemesActivity.class);
        // With the counter at 1, back shows the wait dialog and keeps the screen open instead of
        // finishing.
        second.onBackPressed();
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        assertFalse(second.isFinishing());

        // After the queued work runs, the dialog must be gone, the screen finishing and the
        // counter back to 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        assertTrue(second.isFinishing());
        assertEquals(0, session.getAdDisplayCount());
    }

    /**
     * instrumentedPackages lets Robolectric apply the FailingToShow shadow to the SDK's
     * InterstitialAd class.
     */
    @Test
    @Config(shadows = FailingToShow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void anInterstitialThatFailsToShowStillCloses() {
        for (Class<? extends Activity> screen : Arrays.asList(MY_ColorThemesActivity.class, MY_FancyThemesActivity.class, MY_FontsActivity.class)) {
            // Setting 1 before each screen makes every one of them take the interstitial path on
            // back.
            session.setAdDisplayCount(1);
            Activity activity = Robolectric.setupActivity(screen);
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void offlineBackClosesAndLeavesTheCount() {
        // Set to 1, where an online exit would show an ad, to prove the offline path skips it and
        // leaves the value unchanged.
        session.setAdDisplayCount(1);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MY_FancyThemesActivity activity = Robolectric.setupActivity(MY_FancyThemesActivity.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, session.getAdDisplayCount());
    }

    @Test
    public void thePolicyIconOpensThePrivacyPolicy() {
        MY_FancyThemesActivity activity = Robolectric.setupActivity(MY_FancyThemesActivity.class);
        activity.findViewById(R.id.iv_policy).performClick();
        // The click's intent is only recorded by the shadow; it is then replayed to build the
        // privacy screen and check its text.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MY_PrivacyActivity.class.getName(), started.getComponent().getClassName());

        MY_PrivacyActivity privacy = Robolectric.buildActivity(MY_PrivacyActivity.class, started).setup().get();
        TextView policy = privacy.findViewById(R.id.tv_policy);
        assertEquals(privacy.getString(R.string.privacy_policy), policy.getText().toString());
    }
}
