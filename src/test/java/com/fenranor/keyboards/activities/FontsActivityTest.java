/*
 * Covers the font screen under two network states. Online, the native ad fills ad_frame, which
 * must be visible with a non-empty headline. The grid must hold 12 fonts drawn in the activity's
 * typefaces, and a tap must store the path and open a bottom sheet. Offline, the frame must be
 * hidden and left empty.
 */
package com.fenranor.keyboards.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FontsActivityTest {

    @Test
    public void onlineTheAdShowsAndATapStoresTheFontAndShowsThePreview() {
        MY_FontsActivity activity = Robolectric.setupActivity(MY_FontsActivity.class);
        // Idling lets the ad loader's callback run, so the headline is in the frame before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout adFrame = activity.findViewById(R.id.ad_frame);
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        assertFalse(((TextView) adFrame.findViewById(R.id.ad_headline)).getText().toString().isEmpty());

        GridView grid = activity.findViewById(R.id.fonts_palette);
        assertEquals(12, grid.getAdapter().getCount());
        // Compares the very Typeface object, so the adapter must be given the activity's fonts
        // array itself.
        assertEquals(activity.fonts[1], ((TextView) grid.getChildAt(1).findViewById(R.id.tv_font)).getTypeface());
        ColorThemesActivityTest.tap(grid, 3);
        // Position 3 must hold this asset path; reordering the activity's font arrays breaks this
        // literal.
        assertEquals("fonts/fofbb_reg.otf", new SessionManager(activity).getFont());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(grid.getChildAt(3).isActivated());
        assertFalse(grid.getChildAt(0).isActivated());
    }

    @Test
    public void offlineTheAdFrameStaysHidden() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Helper.isNetworkAvailable return false, the check the
        // screens make before loading ads.
        shadowOf(manager).setActiveNetworkInfo(null);
        MY_FontsActivity activity = Robolectric.setupActivity(MY_FontsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout adFrame = activity.findViewById(R.id.ad_frame);
        assertEquals(View.GONE, adFrame.getVisibility());
        // No children proves no ad view was ever added, not merely that the frame is hidden.
        assertEquals(0, adFrame.getChildCount());
    }
}
