/*
 * Checks three things around SessionManager and Helper. Values written by one SessionManager are
 * read back by a fresh one. The colour themes screen opens with the first theme's background
 * colour when nothing is stored. Helper.isNetworkAvailable follows the ConnectivityManager's
 * active network.
 */
package com.fenranor.keyboards.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.activities.MY_ColorThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aStoredValueIsReadBackByAnotherSessionManager() {
        SessionManager writer = new SessionManager(context);
        writer.setSpaceKeyPressedTextColor("#123456");
        writer.setBackgroundOpacity(77);
        writer.setFont("fonts/pricedown.ttf");

        // A second instance shows the values were persisted, not just held in the writer object.
        SessionManager reader = new SessionManager(context);
        assertEquals("#123456", reader.getSpaceKeyPressedTextColor());
        assertEquals(77, reader.getBackgroundOpacity());
        assertEquals("fonts/pricedown.ttf", reader.getFont());
    }

    @Test
    public void theDefaultsOpenTheColourThemesScreenInTheFirstTheme() {
        MY_ColorThemesActivity activity = Robolectric.setupActivity(MY_ColorThemesActivity.class);

        // The first entry of colorThemeBackground is what the screen must show when no theme has
        // been stored.
        String first = context.getResources().getStringArray(R.array.colorThemeBackground)[0];
        ImageView background = activity.findViewById(R.id.iv_background);
        assertEquals(android.graphics.Color.parseColor(first), ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(0, new SessionManager(context).getAdDisplayCount());
    }

    @Test
    public void theNetworkIsAvailableOnlyWhileConnected() {
        // Robolectric's ConnectivityManager starts with a connected active network, so this holds
        // without any setup.
        assertTrue(Helper.isNetworkAvailable(context));

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info reported, the helper must answer false.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Helper.isNetworkAvailable(context));
    }
}
