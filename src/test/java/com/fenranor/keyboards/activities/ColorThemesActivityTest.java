/*
 * Drives the colour theme screen by tapping its grid and checks the whole chain. The tapped index
 * of every colour theme array must land in SessionManager, the preview bars and background must be
 * repainted, and the adapter must move the activated frame. The tap helper here is shared by the
 * other screen tests.
 */
package com.fenranor.keyboards.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorThemesActivityTest {

    @Test
    public void aTapStoresTheThemeMarksItAndRepaintsThePreview() throws Exception {
        MY_ColorThemesActivity activity = Robolectric.setupActivity(MY_ColorThemesActivity.class);
        GridView grid = activity.findViewById(R.id.gv_colors);
        Resources res = activity.getResources();

        // Index 1 is used rather than 0, because index 0 is what the getters return when nothing
        // is stored, so a tap that stored nothing would still pass.
        tap(grid, 1);
        SessionManager session = new SessionManager(activity);
        assertEquals("color_background", session.getBackgroundType());
        assertEquals(res.getStringArray(R.array.colorThemeBackground)[1], session.getBackgroundColor());
        String banner = res.getStringArray(R.array.colorBannerBackground)[1];
        assertEquals(banner, session.getBannerColor());
        // Pairs each array suffix with its getter suffix. For example, Normal with the last row
        // maps array keyNormalTextPressedColor to getNormalKeyPressedTextColor.
        String[][] parts = {{"Bg", "KeyBg"}, {"PressedBg", "KeyPressedBg"}, {"BgColor", "KeyBgColor"},
                {"PressedBgColor", "KeyPressedBgColor"}, {"TextColor", "KeyTextColor"}, {"TextPressedColor", "KeyPressedTextColor"}};
        for (String kind : new String[]{"Normal", "Modifier", "Sticky", "Space"}) {
            for (String[] part : parts) {
                // A misnamed array gives id 0 and getStringArray then throws, so the test fails
                // instead of silently skipping that value.
                int array = res.getIdentifier("key" + kind + part[0], "array", activity.getPackageName());
                assertEquals(kind + part[1], res.getStringArray(array)[1],
                        SessionManager.class.getMethod("get" + kind + part[1]).invoke(session));
            }
        }

        // colorOf casts to ColorDrawable, so these preview views must have plain colour
        // backgrounds.
        assertEquals(Color.parseColor(session.getBackgroundColor()), colorOf(activity, R.id.iv_background));
        for (int bar : new int[]{R.id.top_bar, R.id.rl_buttons, R.id.bottom_bar}) {
            assertEquals(Color.parseColor(banner), colorOf(activity, bar));
        }
        assertTrue(grid.getChildAt(1).isActivated());
        assertFalse(grid.getChildAt(0).isActivated());

        // A second tap checks the frame moves: the earlier cell loses activated.
        tap(grid, 3);
        assertTrue(grid.getChildAt(3).isActivated());
        assertFalse(grid.getChildAt(1).isActivated());
    }

    /**
     * Passes position as both position and id, as the adapters' getItemId does, then runs pending
     * main-looper work so posted updates finish before the asserts.
     */
    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int colorOf(MY_ColorThemesActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }
}
