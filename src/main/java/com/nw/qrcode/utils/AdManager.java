package com.nw.qrcode.utils;

import android.app.Activity;

import com.nwmobi.adsrelease.AdsSdk;

public class AdManager {

    private static final AdManager instance = new AdManager();

    /** False once the user left the app with the home key. */
    public boolean hasFocus = true;

    public static AdManager getInstance() {
        return instance;
    }

    /** Back after the home key: the interstitial shows, and the ad has the focus again. */
    public void onActivityResume(Activity activity) {
        if (!hasFocus) {
            AdsSdk.showInterstitial(activity);
            hasFocus = true;
        }
    }
}
