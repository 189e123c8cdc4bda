// Stand-in for the ad SDK: it shows no ad, it only logs.
package com.nwmobi.adsrelease;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdsSdk {
    public static void init(Context context) {
        Log.i("AdsSdk", "init " + context.getPackageName());
    }

    public static void showInterstitial(Activity activity) {
        Log.i("AdsSdk", "interstitial shown over " + activity.getLocalClassName());
    }
}
