package com.fenranor.keyboards.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.fenranor.keyboards.utils.SessionManager;

/**
 * A keyboard drawn in the look stored in SessionManager. Each key is of one kind: sticky,
 * modifier, space (code 32) or else normal; the kind names its background drawable, the colour that
 * tints it and the label's colour, with the pressed values while the key is pressed. Labels are
 * drawn in the stored font. invalidateAllKeys() redraws with what is stored then.
 */
public class LatinKeyboardView extends KeyboardView {

    private final SessionManager sessionManager;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sessionManager = new SessionManager(context);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before setKeyboard there are no keys, so nothing is drawn. super.onDraw is never called,
        // so every key is drawn here.
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        // The font is read on every draw, so a newly stored font shows at the next invalidate.
        // createFromAsset fails if the path is not an asset.
        labelPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), sessionManager.getFont()));
        // A 2 dp inset on each side of a key. At density 2 that is 4 px, so a 100 px wide key gets
        // a 92 px background.
        int gap = Math.round(2 * getResources().getDisplayMetrics().density);
        for (Keyboard.Key key : keyboard.getKeys()) {
            String[] look = lookOf(key);
            int left = getPaddingLeft() + key.x;
            int top = getPaddingTop() + key.y;
            int drawableId = getResources().getIdentifier(look[0], "drawable", getContext().getPackageName());
            // 0 means no drawable has that name. The key then has no background, but its label is
            // still drawn.
            if (drawableId != 0) {
                // mutate keeps this tint from changing the shared drawable of other keys that use
                // the same name.
                Drawable background = getContext().getDrawable(drawableId).mutate();
                background.setTint(Color.parseColor(look[1]));
                background.setBounds(left + gap, top + gap, left + key.width - gap, top + key.height - gap);
                background.draw(canvas);
            }
            if (key.label != null) {
                labelPaint.setColor(Color.parseColor(look[2]));
                // One-character labels are 45% of the key height, longer ones 30%. A 100 px key
                // gives 45 or 30 px.
                labelPaint.setTextSize(key.height * (key.label.length() > 1 ? 0.3f : 0.45f));
                // Centres the text vertically; ascent is negative. With height 100, ascent -40 and
                // descent 10, the baseline is top + 65.
                float baseline = top + (key.height - labelPaint.ascent() - labelPaint.descent()) / 2;
                canvas.drawText(key.label.toString(), left + key.width / 2f, baseline, labelPaint);
            }
        }
    }

    /** The key's drawable name, background colour and text colour, for its kind and state. */
    private String[] lookOf(Keyboard.Key key) {
        SessionManager s = sessionManager;
        // The checks run in order, so a key that is both sticky and modifier takes the sticky
        // look.
        if (key.sticky) {
            return key.pressed
                    ? new String[]{s.getStickyKeyPressedBg(), s.getStickyKeyPressedBgColor(), s.getStickyKeyPressedTextColor()}
                    : new String[]{s.getStickyKeyBg(), s.getStickyKeyBgColor(), s.getStickyKeyTextColor()};
        } else if (key.modifier) {
            return key.pressed
                    ? new String[]{s.getModifierKeyPressedBg(), s.getModifierKeyPressedBgColor(), s.getModifierKeyPressedTextColor()}
                    : new String[]{s.getModifierKeyBg(), s.getModifierKeyBgColor(), s.getModifierKeyTextColor()};
        } else if (key.codes[0] == 32) {
            return key.pressed
                    ? new String[]{s.getSpaceKeyPressedBg(), s.getSpaceKeyPressedBgColor(), s.getSpaceKeyPressedTextColor()}
                    : new String[]{s.getSpaceKeyBg(), s.getSpaceKeyBgColor(), s.getSpaceKeyTextColor()};
        }
        return key.pressed
                ? new String[]{s.getNormalKeyPressedBg(), s.getNormalKeyPressedBgColor(), s.getNormalKeyPressedTextColor()}
                : new String[]{s.getNormalKeyBg(), s.getNormalKeyBgColor(), s.getNormalKeyTextColor()};
    }
}
