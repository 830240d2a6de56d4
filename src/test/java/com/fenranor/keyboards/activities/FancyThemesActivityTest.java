/*
 * Checks that tapping an image theme stores fancy_background plus the background drawable name,
 * banner colour and key values from the image_theme arrays at that index. The tap must also open a
 * bottom sheet previewing the stored background and banner. The tapped cell must then be
 * activated, which FancyThemesAdapter computes from SessionManager.
 */
package com.fenranor.keyboards.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.utils.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FancyThemesActivityTest {

    @Test
    public void aTapStoresTheThemeAndShowsItInTheBottomSheet() {
        MY_FancyThemesActivity activity = Robolectric.setupActivity(MY_FancyThemesActivity.class);
        GridView grid = activity.findViewById(R.id.theme_palette);

        // Index 2, so none of the stored values can be the unset defaults, which come from index 0
        // of the colour arrays.
        ColorThemesActivityTest.tap(grid, 2);
        SessionManager session = new SessionManager(activity);
        String background = activity.getResources().getStringArray(R.array.image_theme_background)[2];
        String banner = activity.getResources().getStringArray(R.array.image_theme_banner_background)[2];
        assertEquals("fancy_background", session.getBackgroundType());
        assertEquals(background, session.getBackgroundColor());
        assertEquals(banner, session.getBannerColor());
        // Among the key values, only the space key's pressed text colour is checked.
        assertEquals(activity.getResources().getStringArray(R.array.image_theme_keySpacePressedTextColor)[2],
                session.getSpaceKeyPressedTextColor());

        // Robolectric records each shown dialog; the latest must be the bottom sheet opened by the
        // tap.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        ImageView image = sheet.findViewById(R.id.iv_background);
        int drawable = activity.getResources().getIdentifier(background, "drawable", activity.getPackageName());
        // Drawables are compared by ConstantState, because each getDrawable call returns a new
        // object that shares state for the same resource.
        assertEquals(activity.getDrawable(drawable).getConstantState(), image.getDrawable().getConstantState());
        assertEquals(Color.parseColor(banner), ((ColorDrawable) sheet.findViewById(R.id.top_bar).getBackground()).getColor());
        assertTrue(grid.getChildAt(2).isActivated());
    }
}
