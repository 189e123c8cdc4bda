/*
 * Application subclass whose onCreate, after the framework's own setup, initializes the ads SDK
 * and then the ZXing scanning library.
 */
package com.nw.qrcode;

import android.app.Application;

import com.nwmobi.adsrelease.AdsSdk;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // ad intialize
        AdsSdk.init(this);
        // scan initialize
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(this);
    }
}
