/*
 * Checks that the keyboard view on the colour themes screen paints each key's background from the
 * colours held in SessionManager. Colours are stored and the keys invalidated. The view is then
 * drawn into a bitmap, and the pixel inside a chosen key is compared to the expected colour. The
 * second half changes the normal colour and adds a pressed colour, showing that a later store
 * takes effect and that the pressed flag selects the pressed colour.
 */
package com.fenranor.keyboards.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;

import com.fenranor.keyboards.activities.MY_ColorThemesActivity;
import com.fenranor.keyboards.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatinKeyboardViewTest {

    @Test
    public void eachKeyIsDrawnInTheStoredColourOfItsKindAndState() {
        MY_ColorThemesActivity activity = Robolectric.setupActivity(MY_ColorThemesActivity.class);
        LatinKeyboardView view = activity.latinKeyboardView;
        SessionManager session = new SessionManager(activity);
        session.setNormalKeyBgColor("#FF0000");
        session.setModifierKeyBgColor("#00FF00");
        session.setStickyKeyBgColor("#0000FF");
        session.setSpaceKeyBgColor("#FFFF00");
        view.invalidateAllKeys();

        assertEquals(Color.RED, pixelOf(view, 'q'));
        // -5 and -1 are Keyboard.KEYCODE_DELETE and KEYCODE_SHIFT, so delete is drawn as a
        // modifier key and shift as a sticky key; 32 is the space character.
        assertEquals(Color.GREEN, pixelOf(view, -5));
        assertEquals(Color.BLUE, pixelOf(view, -1));
        assertEquals(Color.YELLOW, pixelOf(view, 32));

        session.setNormalKeyBgColor("#00FFFF");
        session.setNormalKeyPressedBgColor("#FF00FF");
        view.invalidateAllKeys();
        assertEquals(Color.CYAN, pixelOf(view, 'q'));
        // No invalidate is needed here because pixelOf draws the whole view afresh on each call.
        keyOf(view, 'q').pressed = true;
        assertEquals(Color.MAGENTA, pixelOf(view, 'q'));
    }

    private static Keyboard.Key keyOf(LatinKeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Only the first code of each key is compared, and the first matching key is returned.
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** The colour at the middle of the key, a sixth of its height down: its background, above the label. */
    private static int pixelOf(LatinKeyboardView view, int code) {
        Keyboard.Key key = keyOf(view, code);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Key x and y are measured inside the view's padding, so the padding is added to reach
        // bitmap coordinates.
        return bitmap.getPixel(view.getPaddingLeft() + key.x + key.width / 2, view.getPaddingTop() + key.y + key.height / 6);
    }
}
