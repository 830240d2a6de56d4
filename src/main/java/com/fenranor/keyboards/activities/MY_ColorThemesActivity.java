/*
 * Lets the user pick a colour theme from a grid and previews it on a sample keyboard that produces
 * no input, then controls how the screen is left. onCreate loads 26 parallel string arrays from
 * resources. Tapping grid position i copies element i of every array into SessionManager, and the
 * preview views are then recoloured from the values read back. init applies whatever background
 * type is already stored when the screen opens. Every exit goes through onBackPressed, which
 * counts exits in SessionManager and, on an even count, loads and shows an interstitial before
 * finishing.
 */
package com.fenranor.keyboards.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fenranor.keyboards.R;
import com.fenranor.keyboards.adapter.ColorThemeAdapter;
import com.fenranor.keyboards.android.LatinKeyboard;
import com.fenranor.keyboards.android.LatinKeyboardView;
import com.fenranor.keyboards.android.SoftKeyboard;
import com.fenranor.keyboards.utils.Helper;
import com.fenranor.keyboards.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MY_ColorThemesActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = MY_ColorThemesActivity.class.getSimpleName();

    /**
     * Each list is indexed by grid position, so all 26 lists must have at least as many entries as
     * colorThemeBackground; a shorter list throws IndexOutOfBoundsException when its missing theme
     * is tapped.
     */
    private ArrayList<String> colorThemeBackground, colorBannerBackground, keyNormalBg, keyNormalPressedBg, keyModifierBg,
            keyModifierPressedBg, keyStickyBg, keyStickyPressedBg, keySpaceBg, keySpacePressedBg;

    /**
     * For each key class there are four colour strings: background, pressed background, label and
     * pressed label, stored exactly as the resource gives them.
     */
    private ArrayList<String> keyNormalBgColor, keyNormalPressedBgColor, keyNormalTextColor, keyNormalTextPressedColor;

    private ArrayList<String> keyModifierBgColor, keyModifierPressedBgColor, keyModifierTextColor, keyModifierTextPressedColor;

    private ArrayList<String> keyStickyBgColor, keyStickyPressedBgColor, keyStickyTextColor, keyStickyTextPressedColor;

    private ArrayList<String> keySpaceBgColor, keySpacePressedBgColor, keySpaceTextColor, keySpaceTextPressedColor;

    private GridView gv_colors;
    /**
     * Preview keyboard only; its action listener is empty, so it redraws when a theme is chosen
     * but never reacts to touches.
     */
    public LatinKeyboardView latinKeyboardView;
    private ImageView iv_background;
    private LinearLayout ll_keyboard;
    private View top_bar, bottom_bar;
    private RelativeLayout rl_buttons;
    ImageView iv_back, iv_policy;
    /**
     * Non-null only while an interstitial is loading; removeWorkingDialog dismisses it and clears
     * it.
     */
    private AlertDialog loading_dialog;

    /**
     * The store the chosen theme is written to and read back from.
     */
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_color_themes);

        sessionManager = new SessionManager(this);

        // The order of entries matters: entry i of every array together forms one theme.
        colorThemeBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.colorThemeBackground)));
        colorBannerBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.colorBannerBackground)));
        keyNormalBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalBg)));
        keyNormalPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalPressedBg)));

        keyNormalBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalBgColor)));
        keyNormalPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalPressedBgColor)));
        keyNormalTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalTextColor)));
        keyNormalTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalTextPressedColor)));

        keyModifierBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierBg)));
        keyModifierPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierPressedBg)));
        keyModifierBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierBgColor)));
        keyModifierPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierPressedBgColor)));
        keyModifierTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierTextColor)));
        keyModifierTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierTextPressedColor)));

        keyStickyBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyBg)));
        keyStickyPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyPressedBg)));
        keyStickyBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyBgColor)));
        keyStickyPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyPressedBgColor)));
        keyStickyTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyTextColor)));
        keyStickyTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyTextPressedColor)));

        keySpaceBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceBg)));
        keySpacePressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpacePressedBg)));
        keySpaceBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceBgColor)));
        keySpacePressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpacePressedBgColor)));
        keySpaceTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceTextColor)));
        keySpaceTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceTextPressedColor)));

        gv_colors = findViewById(R.id.gv_colors);
        latinKeyboardView = findViewById(R.id.keyboard);
        iv_background = findViewById(R.id.iv_background);
        ll_keyboard = findViewById(R.id.ll_keyboard);
        top_bar = findViewById(R.id.top_bar);
        rl_buttons = findViewById(R.id.rl_buttons);
        bottom_bar = findViewById(R.id.bottom_bar);
        iv_back = findViewById(R.id.iv_back);
        iv_policy = findViewById(R.id.iv_policy);

        // The adapter gets the same list that indexes the theme arrays, so grid position i maps
        // directly to index i.
        final ColorThemeAdapter adapter = new ColorThemeAdapter(this, colorThemeBackground);
        gv_colors.setAdapter(adapter);
        // Key popups are off because the keyboard is only a display.
        latinKeyboardView.setPreviewEnabled(false);

        // The layout is the R.xml.other keyboard with the keyboard_normal mode.
        LatinKeyboard latinKeyboard = new LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal);
        latinKeyboardView.setKeyboard(latinKeyboard);
        // Every callback is empty, so pressing keys in the preview does nothing.
        latinKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int i, int[] ints) {

            }

            @Override
            public void onPress(int i) {

            }

            @Override
            public void onRelease(int i) {

            }

            @Override
            public void onText(CharSequence charSequence) {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeUp() {

            }
        });

        gv_colors.setOnItemClickListener((adapterView, view, i, l) -> {
            // Switching the type to colour makes init take the colour branch next time; opacity
            // 0xc8 is 200 out of 255.
            sessionManager.setBackgroundType("color_background");
            sessionManager.setBackgroundOpacity(0xc8);
            // For example, tapping the third cell (i = 2) stores colorThemeBackground.get(2) and
            // entry 2 of every list below.
            sessionManager.setBackgroundColor(colorThemeBackground.get(i));
            sessionManager.setBannerColor(colorBannerBackground.get(i));

            sessionManager.setNormalKeyBg(keyNormalBg.get(i));
            sessionManager.setNormalKeyPressedBg(keyNormalPressedBg.get(i));
            sessionManager.setNormalKeyBgColor(keyNormalBgColor.get(i));
            sessionManager.setNormalKeyPressedBgColor(keyNormalPressedBgColor.get(i));
            sessionManager.setNormalKeyTextColor(keyNormalTextColor.get(i));
            sessionManager.setNormalKeyPressedTextColor(keyNormalTextPressedColor.get(i));

            sessionManager.setModifierKeyBg(keyModifierBg.get(i));
            sessionManager.setModifierKeyPressedBg(keyModifierPressedBg.get(i));
            sessionManager.setModifierKeyBgColor(keyModifierBgColor.get(i));
            sessionManager.setModifierKeyPressedBgColor(keyModifierPressedBgColor.get(i));
            sessionManager.setModifierKeyTextColor(keyModifierTextColor.get(i));
            sessionManager.setModifierKeyPressedTextColor(keyModifierTextPressedColor.get(i));

            sessionManager.setStickyKeyBg(keyStickyBg.get(i));
            sessionManager.setStickyKeyPressedBg(keyStickyPressedBg.get(i));
            sessionManager.setStickyKeyBgColor(keyStickyBgColor.get(i));
            sessionManager.setStickyKeyPressedBgColor(keyStickyPressedBgColor.get(i));
            sessionManager.setStickyKeyTextColor(keyStickyTextColor.get(i));
            sessionManager.setStickyKeyPressedTextColor(keyStickyTextPressedColor.get(i));

            sessionManager.setSpaceKeyBg(keySpaceBg.get(i));
            sessionManager.setSpaceKeyPressedBg(keySpacePressedBg.get(i));
            sessionManager.setSpaceKeyBgColor(keySpaceBgColor.get(i));
            sessionManager.setSpaceKeyPressedBgColor(keySpacePressedBgColor.get(i));
            sessionManager.setSpaceKeyTextColor(keySpaceTextColor.get(i));
            sessionManager.setSpaceKeyPressedTextColor(keySpaceTextPressedColor.get(i));

            // Redraws the grid cells after the new theme is stored.
            adapter.notifyDataSetChanged();

            // Clears any image left from a fancy or custom background so the colour can show.
            iv_background.setImageBitmap(null);
            // Colours are read back from SessionManager rather than from the lists;
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));

            top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

            // KeyboardView redraws every key on its next draw pass.
            latinKeyboardView.invalidateAllKeys();
        });

        // Runs after the views are found, since init uses them.
        init();

        iv_back.setOnClickListener(this);
        iv_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow goes through onBackPressed, so it counts toward the ad the same
                // way the system back button does.
                onBackPressed();
                break;
            case R.id.iv_policy:
                startActivity(new Intent(this, MY_PrivacyActivity.class));
                break;
        }
    }

    /**
     * The stored background value means different things by type: a colour string for
     * color_background, a drawable name for fancy_background, a file path for custom_background.
     * Any other type leaves iv_background unchanged, but the bars are still coloured.
     */
    public void init() {

        if (sessionManager.getBackgroundType() == "color_background" || sessionManager.getBackgroundType().equals("color_background")) {
            // Resource id 0 clears any image.
            iv_background.setImageResource(0);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

        } else if (sessionManager.getBackgroundType() == "fancy_background" || sessionManager.getBackgroundType().equals("fancy_background")) {
            iv_background.setImageBitmap(null);

            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // getIdentifier returns 0 when no drawable has that name, which leaves the ImageView
            // empty.
            iv_background.setImageResource(getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName()));

        } else if (sessionManager.getBackgroundType() == "custom_background" || sessionManager.getBackgroundType().equals("custom_background")) {
            try {
                // Decodes the image from the stored file path, then passes it through
                // SoftKeyboard.modifyOrientation with that same path.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(sessionManager.getBackgroundColor())));
                bitmap = SoftKeyboard.modifyOrientation(bitmap, Uri.fromFile(new File(sessionManager.getBackgroundColor())).getPath());

                iv_background.setImageBitmap(null);
                // The background is fully transparent. The stored opacity is applied to that
                // background drawable and to the image; ImageView.setAlpha(int) takes 0 to 255,
                // the same range as the stored 0xc8.
                iv_background.setBackgroundColor(Color.parseColor("#00ffffff"));
                iv_background.getBackground().setAlpha(sessionManager.getBackgroundOpacity());
                iv_background.setImageBitmap(bitmap);
                iv_background.setAlpha(sessionManager.getBackgroundOpacity());

                rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            } catch (IOException e) {
                // If the file cannot be read, the error is only logged and the previous image
                // stays; the bars are still coloured below.
                e.printStackTrace();
            }
        }

        // These run after the branches, so the bars get the banner colour whatever the type.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
    }


    /**
     * Holds the loaded ad from load until it is dismissed or fails.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The dialog cannot be cancelled, so the user cannot back out while the ad loads.
     */
    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MY_ColorThemesActivity.this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loading_dialog = builder.create();
        loading_dialog.setCancelable(false);
        loading_dialog.show();
    }

    /**
     * The null check lets this be called when no dialog is showing, and clearing the field
     * prevents a second dismiss.
     */
    private void removeWorkingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
    }

    /**
     * Loads an interstitial and shows it at once. Either way the activity finishes: after the ad
     * is dismissed or fails to show, or when loading fails.
     */
    private void initInterstitialAd() {
        // The dialog is shown before the load request, so it is up for the whole load.
        showWorkingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the interstitial_ad string resource.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        removeWorkingDialog();
                        mInterstitialAd = interstitialAd;
                        // The callback is registered before show, so dismissal and failure both
                        // reach finish.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        finish();
                                        // The counter is reset only here. It then goes 0, then 1
                                        // on the next exit (odd, plain finish), then 2 (even, ad
                                        // again).
                                        sessionManager.setAdDisplayCount(0);
                                        mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        mInterstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                        // Closing here too means a failure to show still leaves
                                        // the screen.
                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });

                        // The field was set just above, so the ad is shown as soon as it loads.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(MY_ColorThemesActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On a failed load the dialog is removed and the screen closes without an
                        // ad. The counter stays at its even value, so the next exit makes it odd.
                        removeWorkingDialog();
                        mInterstitialAd = null;
                        finish();
                    }
                });
    }

    /**
     * super is never called; every path ends in finish(), either directly or from an ad callback.
     */
    @Override
    public void onBackPressed() {

        // With no network the exit is not counted.
        if (Helper.isNetworkAvailable(this)) {
            // For example, a count of 3 becomes 4, and 4 % 2 == 0, so an ad loads; from 4 it
            // becomes 5 and the screen simply finishes.
            sessionManager.setAdDisplayCount(sessionManager.getAdDisplayCount() + 1);
            // An interstitial is shown on every second exit
            if (sessionManager.getAdDisplayCount() % 2 == 0)
                initInterstitialAd();
            else
                finish();
        } else {
            finish();
        }
    }
}
