/*
 * Every setter writes one key with apply(), which updates the in-memory preferences at once and
 * saves to disk in the background. A new instance on the same Context therefore reads the value
 * straight away. The look getters fall back through getString to index 0 of a matching resource
 * array, so each array must have an entry there. Type, opacity, font and the ad counter use
 * literal defaults instead.
 */
package com.fenranor.keyboards.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenranor.keyboards.R;

/**
 * The chosen keyboard look, the font and the ad counter, kept in SharedPreferences so that every
 * screen and every start reads what another one stored. A look that was never chosen reads as the
 * first colour theme of the arrays, with the default font.
 */
public class SessionManager {
    /**
     * Every instance opens this one preferences file; renaming it would make all stored choices
     * read as defaults.
     */
    private static final String PREF_NAME = "keyboard_theme";

    private final SharedPreferences pref;
    /**
     * Kept so getString can read fallback arrays for the configuration of the Context passed in.
     */
    private final Resources resources;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        resources = context.getResources();
    }

    /**
     * Returns without waiting for the disk write, and pref sees the new value immediately.
     */
    private void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /** The stored value, else the first colour theme's entry of the given array. */
    private String getString(String key, int firstThemeArray) {
        // null is the default here only to detect a key never written, since no setter stores null
        // through this path.
        String value = pref.getString(key, null);
        // For example, with NormalKeyBg unset the result is
        // getStringArray(R.array.keyNormalBg)[0]; an empty array would throw
        // ArrayIndexOutOfBoundsException.
        return value != null ? value : resources.getStringArray(firstThemeArray)[0];
    }

    /** "color_background", "fancy_background" or "custom_background". */
    public void setBackgroundType(String type) { putString("BackgroundType", type); }
    /**
     * Not routed through getString: the default is the literal type, so a fresh install reads as a
     * colour background, which matches the colour theme values the other getters fall back to.
     */
    public String getBackgroundType() { return pref.getString("BackgroundType", "color_background"); }

    /** 0 to 255. */
    public void setBackgroundOpacity(int opacity) { pref.edit().putInt("BackgroundOpecity", opacity).apply(); }
    /**
     * Stored as an int under its own key, reading 0xc8 when unset.
     */
    public int getBackgroundOpacity() { return pref.getInt("BackgroundOpecity", 0xc8); }

    /** A colour, a drawable name or an image file path, as the background type says. */
    public void setBackgroundColor(String value) { putString("BackgroundColor", value); }
    /**
     * How the value is read depends on getBackgroundType. The colour adapter compares it ignoring
     * case, and the image adapter compares it exactly.
     */
    public String getBackgroundColor() { return getString("BackgroundColor", R.array.colorThemeBackground); }

    /**
     * The banner colour is stored apart from the background, but a theme tap writes both from the
     * same index of their arrays, as the colour theme test checks.
     */
    public void setBannerColor(String value) { putString("BannerColor", value); }
    public String getBannerColor() { return getString("BannerColor", R.array.colorBannerBackground); }

    /**
     * The key getters follow one pattern: four kinds (Normal, Modifier, Sticky, Space) times six
     * values. These are drawable, pressed drawable, tint, pressed tint, text colour and pressed
     * text colour, each with its own fallback array.
     */
    public void setNormalKeyBg(String value) { putString("NormalKeyBg", value); }
    public String getNormalKeyBg() { return getString("NormalKeyBg", R.array.keyNormalBg); }

    public void setNormalKeyPressedBg(String value) { putString("NormalKeyPressedBg", value); }
    public String getNormalKeyPressedBg() { return getString("NormalKeyPressedBg", R.array.keyNormalPressedBg); }

    public void setNormalKeyBgColor(String value) { putString("NormalKeyBgColor", value); }
    public String getNormalKeyBgColor() { return getString("NormalKeyBgColor", R.array.keyNormalBgColor); }

    public void setNormalKeyPressedBgColor(String value) { putString("NormalKeyPressedBgColor", value); }
    public String getNormalKeyPressedBgColor() { return getString("NormalKeyPressedBgColor", R.array.keyNormalPressedBgColor); }

    public void setNormalKeyTextColor(String value) { putString("NormalKeyTextColor", value); }
    public String getNormalKeyTextColor() { return getString("NormalKeyTextColor", R.array.keyNormalTextColor); }

    /**
     * For text colours the array names put Pressed after Text (keyNormalTextPressedColor) while
     * keys and getters put it before.
     */
    public void setNormalKeyPressedTextColor(String value) { putString("NormalKeyPressedTextColor", value); }
    public String getNormalKeyPressedTextColor() { return getString("NormalKeyPressedTextColor", R.array.keyNormalTextPressedColor); }

    /**
     * LatinKeyboardView tests sticky before modifier, so a key with both flags takes the Sticky
     * values.
     */
    public void setModifierKeyBg(String value) { putString("ModifierKeyBg", value); }
    public String getModifierKeyBg() { return getString("ModifierKeyBg", R.array.keyModifierBg); }

    public void setModifierKeyPressedBg(String value) { putString("ModifierKeyPressedBg", value); }
    public String getModifierKeyPressedBg() { return getString("ModifierKeyPressedBg", R.array.keyModifierPressedBg); }

    public void setModifierKeyBgColor(String value) { putString("ModifierKeyBgColor", value); }
    public String getModifierKeyBgColor() { return getString("ModifierKeyBgColor", R.array.keyModifierBgColor); }

    public void setModifierKeyPressedBgColor(String value) { putString("ModifierKeyPressedBgColor", value); }
    public String getModifierKeyPressedBgColor() { return getString("ModifierKeyPressedBgColor", R.array.keyModifierPressedBgColor); }

    public void setModifierKeyTextColor(String value) { putString("ModifierKeyTextColor", value); }
    public String getModifierKeyTextColor() { return getString("ModifierKeyTextColor", R.array.keyModifierTextColor); }

    public void setModifierKeyPressedTextColor(String value) { putString("ModifierKeyPressedTextColor", value); }
    public String getModifierKeyPressedTextColor() { return getString("ModifierKeyPressedTextColor", R.array.keyModifierTextPressedColor); }

    public void setStickyKeyBg(String value) { putString("StickyKeyBg", value); }
    public String getStickyKeyBg() { return getString("StickyKeyBg", R.array.keyStickyBg); }

    public void setStickyKeyPressedBg(String value) { putString("StickyKeyPressedBg", value); }
    public String getStickyKeyPressedBg() { return getString("StickyKeyPressedBg", R.array.keyStickyPressedBg); }

    public void setStickyKeyBgColor(String value) { putString("StickyKeyBgColor", value); }
    public String getStickyKeyBgColor() { return getString("StickyKeyBgColor", R.array.keyStickyBgColor); }

    public void setStickyKeyPressedBgColor(String value) { putString("StickyKeyPressedBgColor", value); }
    public String getStickyKeyPressedBgColor() { return getString("StickyKeyPressedBgColor", R.array.keyStickyPressedBgColor); }

    public void setStickyKeyTextColor(String value) { putString("StickyKeyTextColor", value); }
    public String getStickyKeyTextColor() { return getString("StickyKeyTextColor", R.array.keyStickyTextColor); }

    public void setStickyKeyPressedTextColor(String value) { putString("StickyKeyPressedTextColor", value); }
    public String getStickyKeyPressedTextColor() { return getString("StickyKeyPressedTextColor", R.array.keyStickyTextPressedColor); }

    /**
     * Space values apply only to a key whose first code is 32 and that is neither sticky nor
     * modifier.
     */
    public void setSpaceKeyBg(String value) { putString("SpaceKeyBg", value); }
    public String getSpaceKeyBg() { return getString("SpaceKeyBg", R.array.keySpaceBg); }

    public void setSpaceKeyPressedBg(String value) { putString("SpaceKeyPressedBg", value); }
    public String getSpaceKeyPressedBg() { return getString("SpaceKeyPressedBg", R.array.keySpacePressedBg); }

    public void setSpaceKeyBgColor(String value) { putString("SpaceKeyBgColor", value); }
    public String getSpaceKeyBgColor() { return getString("SpaceKeyBgColor", R.array.keySpaceBgColor); }

    public void setSpaceKeyPressedBgColor(String value) { putString("SpaceKeyPressedBgColor", value); }
    public String getSpaceKeyPressedBgColor() { return getString("SpaceKeyPressedBgColor", R.array.keySpacePressedBgColor); }

    public void setSpaceKeyTextColor(String value) { putString("SpaceKeyTextColor", value); }
    public String getSpaceKeyTextColor() { return getString("SpaceKeyTextColor", R.array.keySpaceTextColor); }

    public void setSpaceKeyPressedTextColor(String value) { putString("SpaceKeyPressedTextColor", value); }
    public String getSpaceKeyPressedTextColor() { return getString("SpaceKeyPressedTextColor", R.array.keySpaceTextPressedColor); }

    /** An asset path such as "fonts/default.ttf". */
    public void setFont(String path) { putString("Font", path); }
    /**
     * LatinKeyboardView passes this path to Typeface.createFromAsset on each draw, so a stored
     * path must name an existing asset.
     */
    public String getFont() { return pref.getString("Font", "fonts/default.ttf"); }

    /** How often a screen was left while online, since the last interstitial. */
    public void setAdDisplayCount(int count) { pref.edit().putInt("AdDisplayCount", count).apply(); }
    /**
     * Starts at 0. The leave-screen test shows an online exit raising it to 1, and the next one
     * resetting it to 0 once the interstitial has shown.
     */
    public int getAdDisplayCount() { return pref.getInt("AdDisplayCount", 0); }
}
