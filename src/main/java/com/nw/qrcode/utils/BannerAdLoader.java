/*
 * Puts a new banner AdView into the given container, removing any earlier child first, and asks it
 * to load an ad. Each loadBanner call creates a fresh view.
 */
package com.nw.qrcode.utils;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerAdLoader {

    private final Activity activity;
    private final FrameLayout container;

    public BannerAdLoader(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void loadBanner() {
        AdView adView = new AdView(activity);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
