package com.nw.qrcode.fragment;

import android.graphics.Bitmap;

import com.nw.qrcode.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/** The scanner of the Scan and Flashlight tabs; a code found shows its text over the tabs. */
public class ScanFragment extends CaptureFragment implements CodeUtils.AnalyzeCallback {

    public ScanFragment() {
        setAnalyzeCallback(this);
    }

    public static ScanFragment newInstance() {
        ScanFragment fragment = new ScanFragment();
        CodeUtils.setFragmentArgs(fragment, R.layout.my_camera);
        return fragment;
    }

    @Override
    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
        ScanResultFragment.show(getActivity(), result);
    }

    /** A frame without a code: the scanner waits for the next one. */
    @Override
    public void onAnalyzeFailed() {
    }
}
