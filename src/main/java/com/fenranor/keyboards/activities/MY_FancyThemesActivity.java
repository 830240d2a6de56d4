/*
 * Shows a grid of prebuilt keyboard themes. When a theme is tapped, it copies that theme's
 * background, banner and per-key-group values into SessionManager and previews the result in a
 * bottom sheet that holds a LatinKeyboardView. The theme data comes from parallel string-array
 * resources that onCreate reads once and that are indexed by the tapped grid position. The preview
 * reads its values back from sessionManager, so it shows whatever was just saved. Leaving through
 * onBackPressed counts presses in sessionManager while online, and on even counts it loads and
 * shows an interstitial before finishing.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenranor.keyboards.R;
import com.fenranor.keyboards.adapter.FancyThemesAdapter;
import com.fenranor.keyboards.android.LatinKeyboard;
import com.fenranor.keyboards.android.LatinKeyboardView;
import com.fenranor.keyboards.android.SoftKeyboard;
import com.fenranor.keyboards.utils.Helper;
import com.fenranor.keyboards.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements View.OnClickListener so the back and policy icons share one onClick handler.
 */
public class MY_FancyThemesActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = MY_FancyThemesActivity.class.getSimpleName();

    private GridView themesPalette;
    /**
     * Sample entries handed to the adapter together with image_theme_background. The grid position
     * of a sample is the index used to read every list below.
     */
    private ArrayList<String> image_theme_samples;
    private ArrayList<String> image_theme_background;
    /**
     * Read back through Color.parseColor in showKeyboardDialog, so each entry must be a color
     * string that method accepts, or the preview throws IllegalArgumentException.
     */
    private ArrayList<String> image_theme_banner_background;
    /**
     * Each key group (normal, sticky, modifier, space) has six lists. Per theme they give the key
     * background, pressed background, background color, pressed background color, text color and
     * pressed text color, which the click listener copies unchanged into sessionManager.
     */
    private ArrayList<String> image_theme_keyNormalBg;
    private ArrayList<String> image_theme_keyNormalPressedBg;
    private ArrayList<String> image_theme_keyNormalBgColor;
    private ArrayList<String> image_theme_keyNormalPressedBgColor;
    private ArrayList<String> image_theme_keyNormalTextColor;
    private ArrayList<String> image_theme_keyNormalPressedTextColor;
    private ArrayList<String> image_theme_keyStickyBg;
    private ArrayList<String> image_theme_keyStickyPressedBg;
    private ArrayList<String> image_theme_keyStickyBgColor;
    private ArrayList<String> image_theme_keyStickyPressedBgColor;
    private ArrayList<String> image_theme_keyStickyTextColor;
    private ArrayList<String> image_theme_keyStickyPressedTextColor;
    private ArrayList<String> image_theme_keyModifierBg;
    private ArrayList<String> image_theme_keyModifierPressedBg;
    private ArrayList<String> image_theme_keyModifierBgColor;
    private ArrayList<String> image_theme_keyModifierPressedBgColor;
    private ArrayList<String> image_theme_keyModifierTextColor;
    private ArrayList<String> image_theme_keyModifierPressedTextColor;
    private ArrayList<String> image_theme_keySpaceBg;
    private ArrayList<String> image_theme_keySpacePressedBg;
    private ArrayList<String> image_theme_keySpaceBgColor;
    private ArrayList<String> image_theme_keySpacePressedBgColor;
    private ArrayList<String> image_theme_keySpaceTextColor;
    private ArrayList<String> image_theme_keySpacePressedTextColor;

    /**
     * Written by the grid listener and onBackPressed, and read by showKeyboardDialog and the ad
     * callbacks.
     */
    SessionManager sessionManager;
    ImageView iv_back, iv_policy;

    /**
     * Holds the loaded ad from onAdLoaded until the ad is dismissed or fails to show. Both of
     * those paths set it back to null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Non-null only between showWorkingDialog and removeWorkingDialog, which is while an ad
     * request is pending.
     */
    private AlertDialog loading_dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fancy_themes);

        // Created before the grid listener is attached, because the listener and the preview it
        // opens both use it.
        sessionManager = new SessionManager(this);

        // Each resource array is copied into an ArrayList, and index n in every list describes the
        // same theme. If an array is shorter than image_theme_samples, get(position) throws
        // IndexOutOfBoundsException when one of the later themes is tapped.
        image_theme_samples = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_samples)));
        image_theme_background = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_background)));
        image_theme_banner_background = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_banner_background)));
        image_theme_keyNormalBg = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalBg)));
        image_theme_keyNormalPressedBg = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedBg)));
        image_theme_keyNormalBgColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalBgColor)));
        image_theme_keyNormalPressedBgColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedBgColor)));
        image_theme_keyNormalTextColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalTextColor)));
        image_theme_keyNormalPressedTextColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedTextColor)));

        image_theme_keyStickyBg = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyBg)));
        image_theme_keyStickyPressedBg = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedBg)));
        image_theme_keyStickyBgColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyBgColor)));
        image_theme_keyStickyPressedBgColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedBgColor)));
        image_theme_keyStickyTextColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyTextColor)));
        image_theme_keyStickyPressedTextColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedTextColor)));

        image_theme_keyModifierBg = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierBg)));
        image_theme_keyModifierPressedBg = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedBg)));
        image_theme_keyModifierBgColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierBgColor)));
        image_theme_keyModifierPressedBgColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedBgColor)));
        image_theme_keyModifierTextColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierTextColor)));
        image_theme_keyModifierPressedTextColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedTextColor)));

        image_theme_keySpaceBg = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceBg)));
        image_theme_keySpacePressedBg = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedBg)));
        image_theme_keySpaceBgColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceBgColor)));
        image_theme_keySpacePressedBgColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedBgColor)));
        image_theme_keySpaceTextColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceTextColor)));
        image_theme_keySpacePressedTextColor = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedTextColor)));

        themesPalette = findViewById(R.id.theme_palette);
        iv_back = findViewById(R.id.iv_back);
        iv_policy = findViewById(R.id.iv_policy);

        // Only the samples and backgrounds reach the adapter. The remaining lists are used solely
        // by the click listener.
        final FancyThemesAdapter adapter = new FancyThemesAdapter(MY_FancyThemesActivity.this, image_theme_samples, image_theme_background);
        themesPalette.setAdapter(adapter);

        // Every setting is written before showKeyboardDialog() runs, because the preview reads its
        // colors back from sessionManager rather than from these lists.
        themesPalette.setOnItemClickListener((parent, view, position, id) -> {

            // Selects the fancy_background branch in showKeyboardDialog. In that branch the stored
            // background value is treated as a drawable name.
            sessionManager.setBackgroundType("fancy_background");
            // Nearly opaque on the 0–255 alpha scale used in showKeyboardDialog. It only has an effect
            // there for the custom background type.
            sessionManager.setBackgroundOpacity(250);

            // For fancy themes this "color" is a drawable name, not a color string. showKeyboardDialog
            // resolves it with getIdentifier.
            sessionManager.setBackgroundColor(image_theme_background.get(position));
            sessionManager.setBannerColor(image_theme_banner_background.get(position));

            // Worked example: tapping the third cell gives position 2, so element 2 of each key
            // list is stored for normal, sticky, modifier and space keys.
            sessionManager.setNormalKeyBg(image_theme_keyNormalBg.get(position));
            sessionManager.setNormalKeyPressedBg(image_theme_keyNormalPressedBg.get(position));

            sessionManager.setNormalKeyBgColor(image_theme_keyNormalBgColor.get(position));
            sessionManager.setNormalKeyPressedBgColor(image_theme_keyNormalPressedBgColor.get(position));

            sessionManager.setNormalKeyTextColor(image_theme_keyNormalTextColor.get(position));
            sessionManager.setNormalKeyPressedTextColor(image_theme_keyNormalPressedTextColor.get(position));

            sessionManager.setStickyKeyBg(image_theme_keyStickyBg.get(position));
            sessionManager.setStickyKeyPressedBg(image_theme_keyStickyPressedBg.get(position));

            sessionManager.setStickyKeyBgColor(image_theme_keyStickyBgColor.get(position));
            sessionManager.setStickyKeyPressedBgColor(image_theme_keyStickyPressedBgColor.get(position));

            sessionManager.setStickyKeyTextColor(image_theme_keyStickyTextColor.get(position));
            sessionManager.setStickyKeyPressedTextColor(image_theme_keyStickyPressedTextColor.get(position));

            sessionManager.setModifierKeyBg(image_theme_keyModifierBg.get(position));
            sessionManager.setModifierKeyPressedBg(image_theme_keyModifierPressedBg.get(position));

            sessionManager.setModifierKeyBgColor(image_theme_keyModifierBgColor.get(position));
            sessionManager.setModifierKeyPressedBgColor(image_theme_keyModifierPressedBgColor.get(position));

            sessionManager.setModifierKeyTextColor(image_theme_keyModifierTextColor.get(position));
            sessionManager.setModifierKeyPressedTextColor(image_theme_keyModifierPressedTextColor.get(position));

            sessionManager.setSpaceKeyBg(image_theme_keySpaceBg.get(position));
            sessionManager.setSpaceKeyPressedBg(image_theme_keySpacePressedBg.get(position));

            sessionManager.setSpaceKeyBgColor(image_theme_keySpaceBgColor.get(position));
            sessionManager.setSpaceKeyPressedBgColor(image_theme_keySpacePressedBgColor.get(position));

            sessionManager.setSpaceKeyTextColor(image_theme_keySpaceTextColor.get(position));
            sessionManager.setSpaceKeyPressedTextColor(image_theme_keySpacePressedTextColor.get(position));

            // Asks the grid to rebind its cells now that the settings have been saved.
            adapter.notifyDataSetChanged();

            Log.d("Normal_Key", image_theme_keyNormalBg.get(position));

            showKeyboardDialog();

            // dialog.show() does not block, so this second refresh runs while the preview sheet is
            // still open.
            adapter.notifyDataSetChanged();
        });


        // Both header icons are routed to onClick, which tells them apart by view ID.
        iv_back.setOnClickListener(this);
        iv_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Click IDs other than the two icons fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                // Goes through the overridden onBackPressed, so the back icon counts toward the
                // interstitial exactly like the system back button.
                onBackPressed();
                break;
            case R.id.iv_policy:
                startActivity(new Intent(MY_FancyThemesActivity.this, MY_PrivacyActivity.class));
                break;
        }
    }

    /**
     * Builds a new BottomSheetDialog on each call and renders a LatinKeyboard from R.xml.other. It
     * styles the background according to the background type stored in sessionManager, then colors
     * the top bar, button row and bottom bar with the banner color.
     */
    private void showKeyboardDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(MY_FancyThemesActivity.this);
        dialog.setContentView(R.layout.keyboard_dialog);
        dialog.setTitle("Title...");

        LatinKeyboardView keyboard = dialog.findViewById(R.id.keyboard);
        ImageView ivBackground = dialog.findViewById(R.id.iv_background);
        RelativeLayout rlButton = dialog.findViewById(R.id.rl_buttons);

        View topBar = dialog.findViewById(R.id.top_bar);
        View bottomBar = dialog.findViewById(R.id.bottom_bar);

        // Turns off the key preview popups for the preview keyboard.
        keyboard.setPreviewEnabled(false);
        LatinKeyboard latinKeyboard = new LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal);

        // Every callback is empty, so touching the preview produces no input. The keyboard here is
        // for display only.
        keyboard.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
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
            public void onText(CharSequence text) {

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

        keyboard.setKeyboard(latinKeyboard);

        // getBackgroundType must return non-null here, because the .equals call dereferences it.
        // In this branch both the background and the banner value are parsed as colors, and an
        // unparseable string throws IllegalArgumentException.
        if (sessionManager.getBackgroundType() == "color_background" || sessionManager.getBackgroundType().equals("color_background")) {
            // A resource ID of 0 clears any image left in the view, so the solid color set on the
            // next line is visible.
            ivBackground.setImageResource(0);
            ivBackground.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            rlButton.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        } else if (sessionManager.getBackgroundType() == "fancy_background" || sessionManager.getBackgroundType().equals("fancy_background")) {
            // getIdentifier returns 0 when no drawable has the stored name. The setImageResource
            // call below then leaves the view without an image instead of failing.
            ivBackground.setImageBitmap(null);
            rlButton.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            ivBackground.setImageResource(getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName()));
        } else if (sessionManager.getBackgroundType() == "custom_background" || sessionManager.getBackgroundType().equals("custom_background")) {

            try {
                // For custom backgrounds the stored value is a file path. It is decoded through
                // MediaStore and then rotated by SoftKeyboard.modifyOrientation using the same
                // path. If an IOException occurs it is only printed, so the view keeps its layout
                // background, and the banner bars below are still colored.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(sessionManager.getBackgroundColor())));
                bitmap = SoftKeyboard.modifyOrientation(bitmap, Uri.fromFile(new File(sessionManager.getBackgroundColor())).getPath());
                ivBackground.setImageBitmap(null);
                // A fully transparent background is set first so that the 0–255 opacity applies to
                // a background that exists. ImageView.setAlpha(int) then applies the same value to
                // the bitmap; for example, 128 renders the image about half transparent.
                ivBackground.setBackgroundColor(Color.parseColor("#00ffffff"));
                ivBackground.getBackground().setAlpha(sessionManager.getBackgroundOpacity());
                ivBackground.setImageBitmap(bitmap);
                ivBackground.setAlpha(sessionManager.getBackgroundOpacity());
                rlButton.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Applied after every branch, including when no branch matched or decoding failed.
        // rlButton is set again here, so it always ends up with the banner color.
        topBar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rlButton.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottomBar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

        // Forces all keys to redraw with the new keyboard before the sheet appears.
        keyboard.invalidateAllKeys();
        dialog.show();
    }

    /**
     * Not cancelable, so the user cannot dismiss it. It stays open until removeWorkingDialog runs
     * from one of the load callbacks. Each call replaces the dialog held in loading_dialog.
     */
    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loading_dialog = builder.create();
        loading_dialog.setCancelable(false);
        loading_dialog.show();
    }

    /**
     * The null check lets this run when no dialog is open. Clearing the field lets the next
     * showWorkingDialog start again.
     */
    private void removeWorkingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
    }

    /**
     * Loads an interstitial with the ad unit ID from R.string.interstitial_ad. Every outcome (load
     * failure, show failure or dismissal after showing) ends in finish(), so calling this leads to
     * the activity closing.
     */
    private void initInterstitialAd() {
        // Show working dialog until the interstitial is loaded and displayed.
        showWorkingDialog();

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                // The working dialog is removed before the ad is shown, so it is not left sitting
                // behind the full-screen ad.
                removeWorkingDialog();

                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        finish();
                        // Only this path resets the counter. A failed load or failed show leaves
                        // it at its even value, so the next back press makes it odd and finishes
                        // without an ad.
                        sessionManager.setAdDisplayCount(0);
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the ad reference to null so you don't show the ad a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });

                // Shows the ad straight after loading. The activity finishes when the ad is
                // dismissed or fails to show.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MY_FancyThemesActivity.this);
                }

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                removeWorkingDialog();

                // Without a loaded ad, the screen closes directly.
                mInterstitialAd = null;
                finish();
            }
        });
    }

    /**
     * super.onBackPressed is not called. Every branch leaves through finish(), either right away
     * or from an ad callback.
     */
    @Override
    public void onBackPressed() {

        // When offline, the screen finishes at once and the press counter is not changed.
        if (Helper.isNetworkAvailable(this)) {

            // An interstitial is shown on every second back press while online.
            sessionManager.setAdDisplayCount(sessionManager.getAdDisplayCount() + 1);
            // Worked example: a stored count of 3 becomes 4, and 4 % 2 == 0, so the ad loads. A
            // stored count of 0 becomes 1, which is odd, so the activity just finishes.
            if (sessionManager.getAdDisplayCount() % 2 == 0) {
                initInterstitialAd();
            } else {
                finish();
            }

        } else {
            finish();
        }

    }
}
