// Stand-in for the lib_zxing scanner library: its start-up hook.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.Log;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
        Log.i("ZXingLibrary", "initDisplayOpinion");
    }
}
