package com.nw.qrcode.fragment;

/** The Create tab: the same screen as CreatQrFragment. */
public class CreatFragment extends CreatQrFragment {

    public static CreatFragment newInstance() {
        return new CreatFragment();
    }
}
