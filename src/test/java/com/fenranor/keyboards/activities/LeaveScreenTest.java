package com.fenranor.keyboards.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaveScreenTest {

    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Test
    public void onlineAnOddExitClosesAndAnEvenOneShowsTheInterstitialFirst() {
        MY_FancyThemesActivity first = Robolectric.setupActivity(MY_FancyThemesActivity.class);
        first.findViewById(R.id.iv_back).performClick();
        assertTrue(first.isFinishing());
        assertEquals(1, session.getAdDisplayCount());

        MY_FancyThemesActivity second = Robolectric.setupActivity(MY_FancyThemesActivity.class);
        second.onBackPressed();
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        assertFalse(second.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        assertTrue(second.isFinishing());
        assertEquals(0, session.getAdDisplayCount());
    }

    @Test
    public void offlineBackClosesAndLeavesTheCount() {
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
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MY_PrivacyActivity.class.getName(), started.getComponent().getClassName());

        MY_PrivacyActivity privacy = Robolectric.buildActivity(MY_PrivacyActivity.class, started).setup().get();
        TextView policy = privacy.findViewById(R.id.tv_policy);
        assertEquals(privacy.getString(R.string.privacy_policy), policy.getText().toString());
    }
}
