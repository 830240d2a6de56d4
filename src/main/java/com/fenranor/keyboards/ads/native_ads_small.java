/*
 * Construction starts one native ad request and keeps no reference to it. All work runs in the
 * loader's callback: inflate ad_native_small, bind the headline, hand the ad to the view, then
 * swap it into the frame. If no ad arrives, the frame keeps whatever it held.
 */
package com.fenranor.keyboards.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenranor.keyboards.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;

/** Loads one native ad for the unit and, when it arrives, shows its headline in the frame. */
public class native_ads_small {

    public native_ads_small(FrameLayout frameLayout, Context context, String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.ad_native_small, frameLayout, false);
                    TextView headline = adView.findViewById(R.id.ad_headline);
                    headline.setText(nativeAd.getHeadline());
                    // The headline view is registered before setNativeAd so the ad view knows
                    // which child shows the headline.
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(nativeAd);
                    // Clearing first keeps the frame to one ad view even if the frame already held
                    // content.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
