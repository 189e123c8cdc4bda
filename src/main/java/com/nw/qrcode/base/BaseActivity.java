/*
 * Base activity whose onCreate sets the layout a subclass names in getLayoutId, then calls
 * initView, so the views already exist when initView runs.
 */
package com.nw.qrcode.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);
}
