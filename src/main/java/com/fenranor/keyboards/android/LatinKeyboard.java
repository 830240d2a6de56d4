package com.fenranor.keyboards.android;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/** The keyboard of the theme previews, read from an xml layout such as R.xml.other. */
public class LatinKeyboard extends Keyboard {

    public LatinKeyboard(Context context, int xmlLayoutResId, int modeId) {
        // Rows whose keyboard mode is neither modeId nor unset are left out.
        super(context, xmlLayoutResId, modeId);
    }
}
