/*
 * Lets the user pick a keyboard font from a grid, saves the chosen font's asset path through
 * SessionManager, and previews it on a sample keyboard in a bottom sheet. The sample keyboard's
 * background and bars use the background and banner colours already saved in SessionManager. Three
 * parallel arrays built in onCreate back the grid, and a tapped grid position indexes them.
 * Leaving the screen goes through onBackPressed, which counts exits in SessionManager. On every
 * second online exit it loads and shows an interstitial ad behind a blocking dialog, and the
 * activity finishes however the ad turns out.
 */
package com.fenranor.keyboards.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.fenranor.keyboards.adapter.FontsAdapter;
import com.fenranor.keyboards.ads.native_ads_small;
import com.fenranor.keyboards.android.LatinKeyboard;
import com.fenranor.keyboards.android.LatinKeyboardView;
import com.fenranor.keyboards.utils.Helper;
import com.fenranor.keyboards.utils.SessionManager;

public class MY_FontsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back,  iv_policy;
    Typeface[] fonts;
    String[] fonts_list;
    SessionManager sessionManager;
    /**
     * Set when an interstitial finishes loading and cleared to null when it is dismissed, fails to
     * show or fails to load.
     */
    private InterstitialAd mInterstitialAd;
    private int adFlag;
    /**
     * Holds the non-cancelable "Ad is loading" dialog while an interstitial loads, and is null
     * whenever no such dialog is up.
     */
    private AlertDialog loading_dialog;
    private int adCount = 0;
    private final String TAG = MY_FontsActivity.class.getSimpleName();
    FrameLayout rootLayout;
    String[] fonts_names;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_fonts);
        iv_back = findViewById(R.id.iv_back);
        iv_policy = findViewById(R.id.iv_policy);
        sessionManager = new SessionManager(this);
        frameLayout = findViewById(R.id.ad_frame);

        // fonts_names, fonts and fonts_list are parallel arrays of twelve entries, with index i
        // describing the same font in each. The grid position indexes fonts_list directly, so a
        // new font needs an entry at the same index in all three.
        fonts_names = new String[]{"Default", "You Murderer", "Price Down", "Feast of Flesh Regular"
                , "fighting spirit", "Callerious Font", "Roboto Bold", "Font 8", "Font 9", "Font 10", "Voetter Italic",
                "Font 12"};

        // All twelve typefaces are loaded from assets once here and handed to the adapter, so the
        // grid draws its font previews without reloading them.
        fonts = new Typeface[]{Typeface.createFromAsset(getAssets(), "fonts/default.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/youmurdererbb.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/pricedown.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/fofbb_reg.otf")
                , Typeface.createFromAsset(getAssets(), "fonts/fighting_spirit.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/callerious_font.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/blacker.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/angillatattoo.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/marlboro.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/voetter_italic.ttf")
                , Typeface.createFromAsset(getAssets(), "fonts/mrsmonster.ttf")};
        fonts_list = new String[]{"fonts/default.ttf", "fonts/youmurdererbb.ttf"
                , "fonts/pricedown.ttf", "fonts/fofbb_reg.otf"
                , "fonts/fighting_spirit.ttf", "fonts/callerious_font.ttf"
                , "fonts/roboto_bold.ttf", "fonts/blacker.ttf"
                , "fonts/angillatattoo.ttf", "fonts/marlboro.ttf"
                , "fonts/voetter_italic.ttf", "fonts/mrsmonster.ttf"
        };


        GridView fontsPalette = findViewById(R.id.fonts_palette);
        FontsAdapter fontsAdapter = new FontsAdapter(fonts_list, fonts_names, fonts, this);
        fontsPalette.setAdapter(fontsAdapter);
        fontsPalette.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                fontsAdapter.notifyDataSetChanged();
                // The asset path is saved rather than the name or the Typeface, so any later
                // reader can rebuild the font from assets.
                sessionManager.setFont(fonts_list[position]);
                // The preview runs after setFont, so the keyboard dialog opens with the newly
                // saved choice already in SessionManager.
                showKeyboardDialog();
            }
        });

        // The native ad is requested only when a network is available; otherwise the ad frame
        // keeps whatever visibility the layout gives it.
        if (Helper.isNetworkAvailable(this)) {
            frameLayout.setVisibility(View.VISIBLE);
            new native_ads_small(frameLayout, this, getResources().getString(R.string.native_ad));
        }

        iv_back.setOnClickListener(this);
        iv_policy.setOnClickListener(this);


    }

    /**
     * A new bottom sheet is built on each tap, so every grid click opens a fresh preview styled
     * from the current SessionManager values.
     */
    private void showKeyboardDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.keyboard_dialog);
        dialog.setTitle("Title...");
        LatinKeyboardView keyboard = dialog.findViewById(R.id.keyboard);
        ImageView ivBackground = dialog.findViewById(R.id.iv_background);
        View top_bar = dialog.findViewById(R.id.top_bar);
        View bottom_bar = dialog.findViewById(R.id.bottom_bar);
        RelativeLayout rlButton = dialog.findViewById(R.id.rl_buttons);

        // For "color_background" the saved value is parsed as a colour string such as "#FF0000".
        // For "fancy_background" the same saved value is looked up as a drawable name. Any other
        // type leaves the layout's own background.
        if (sessionManager.getBackgroundType() == "color_background" ||
                sessionManager.getBackgroundType().equals("color_background")) {
            ivBackground.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
        } else if (sessionManager.getBackgroundType() == "fancy_background" ||
                sessionManager.getBackgroundType().equals("fancy_background")) {
            // The image is cleared so that it cannot cover the drawable set as the background.
            ivBackground.setImageBitmap(null);
            ivBackground.setBackgroundResource(getResources().getIdentifier(sessionManager.getBackgroundColor(),
                    "drawable", getPackageName()));
        }
        // The banner colour must be a string that Color.parseColor accepts, or building the
        // preview throws IllegalArgumentException.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rlButton.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

        // Key press popups are turned off for the sample keyboard.
        keyboard.setPreviewEnabled(false);
        LatinKeyboard latinKeyboard = new LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal);
        // Every callback is empty, so touches on the sample keyboard do nothing.
        keyboard.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int i) {

            }

            @Override
            public void onRelease(int i) {

            }

            @Override
            public void onKey(int i, int[] ints) {

            }

            @Override
            public void onText(CharSequence charSequence) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });
        keyboard.setKeyboard(latinKeyboard);
        // Forces every key to redraw after the keyboard is attached, so the preview shows the
        // current settings.
        keyboard.invalidateAllKeys();
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled, so the user stays on it until one of the load callbacks
     * calls removeWorkingDialog.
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
     * The null check lets this run when no dialog is showing, and clearing the field stops a
     * second dismiss on the same dialog.
     */
    private void removeWorkingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
    }

    /**
     * Shows the ad as soon as it loads. The activity finishes whether the ad is dismissed, fails
     * to show or fails to load, but only a dismissal resets the exit counter.
     */
    private void initInterstitialAd() {
        showWorkingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                removeWorkingDialog();
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Resetting the counter to 0 restarts the cycle, so the next online exit
                        // is odd and leaves without an ad.
                        finish();
                        sessionManager.setAdDisplayCount(0);
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // If the ad fails to show, the activity closes as on a failed load, and
                        // the counter is not reset.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
                // Shows the ad on top of this activity.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MY_FontsActivity.this);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load still finishes the activity, and the counter keeps its even value,
                // so the next online exit makes it odd and leaves without an ad. For example, 2
                // fails and then 3 exits directly.
                removeWorkingDialog();
                mInterstitialAd = null;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only online exits are counted. With a saved count of 0, the first online exit makes it 1
        // (odd) and finishes; the next makes it 2 (even) and loads the ad.
        if (Helper.isNetworkAvailable(this)) {
            sessionManager.setAdDisplayCount(sessionManager.getAdDisplayCount() + 1);
            if (sessionManager.getAdDisplayCount() % 2 == 0) {
                initInterstitialAd();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The back icon goes through onBackPressed, so it follows the same ad counting as the system
     * back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_policy:
                // The privacy screen opens on top of this activity, which stays in place
                // underneath.
                startActivity(new Intent(MY_FontsActivity.this, MY_PrivacyActivity.class));
                break;
            default:
                break;
        }

    }
}
