package com.nw.qrcode.fragment;

import android.app.Activity;

import com.uuzuche.lib_zxing.activity.CaptureFragment;

/** The scanner of MainActivity, which sets its layout and result callback. */
public class MyCaptureFragment extends CaptureFragment {

    public static MyCaptureFragment newInstance(Activity activity) {
        return new MyCaptureFragment();
    }
}
