/*
 * Home screen that swaps three tab fragments in one container when the radio group changes; the
 * scan and light tabs share the scan fragment, and the light tab also switches the light on.
 * Fragments are found again by tag after recreation, and each switch hides every known fragment
 * before adding or showing the chosen one. initView wires the tabs, starts mobile ads, asks for
 * permissions through EasyPermissions, registers a receiver for the home key and loads a banner.
 * AdManager is told about resumes and home presses, and the receiver is unregistered in onDestroy.
 */
package com.nw.qrcode;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.google.android.gms.ads.MobileAds;
import com.nw.qrcode.utils.AdManager;
import com.nw.qrcode.utils.BannerAdLoader;
import com.nw.qrcode.base.BaseActivity;
import com.nw.qrcode.fragment.ChoiceFragment;
import com.nw.qrcode.fragment.CreatFragment;
import com.nw.qrcode.fragment.ScanFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * home page
 */
public class Main2Activity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Static, so every instance reads the same value; in this class only showFragment(1) writes
     * it.
     */
    public static boolean flashlightMode = false;    // 选择手电筒页签后置为 true
    private RadioGroup toolsGroup;

    /**
     * Each tab fragment is kept so later switches show or hide the same instance instead of adding
     * a new one; each stays null until it is first shown or restored by tag.
     */
    private ScanFragment scanFragment;
    private CreatFragment creatFragment;
    private ChoiceFragment choiceFragment;
    private FrameLayout adContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity2_main;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        toolsGroup = findViewById(R.id.rgTools);
        FragmentManager restored = getSupportFragmentManager(); // holds the tabs again after a restart
        // These tags must match the ones passed to add() in showFragment; otherwise a recreated
        // activity would add a second copy on top of the restored one.
        scanFragment = (ScanFragment) restored.findFragmentByTag("scan");
        creatFragment = (CreatFragment) restored.findFragmentByTag("create");
        choiceFragment = (ChoiceFragment) restored.findFragmentByTag("choice");
        // The scan button is checked before the listener is attached, so this check does not fire
        // onCheckedChanged; showFragment(0) shows the scan tab directly instead.
        toolsGroup.check(R.id.rbScan);
        toolsGroup.setOnCheckedChangeListener(this);
        showFragment(0);

        // The ads app id is read from a string resource.
        MobileAds.initialize(this, getResources().getString(R.string.app_unit_release));
        cameraTask(); // 相机权限

        // The container is looked up here because BannerAdLoader needs it when it is constructed
        // below.
        adContainer = findViewById(R.id.adview_banner);
        // Registration here is balanced by unregisterReceiver in onDestroy.
        registerHomeWatcher();
        new BannerAdLoader(this, adContainer).loadBanner();
    }

    /**
     * Builds one transaction that hides every existing fragment and then adds or shows the one for
     * position: 0 scan, 1 scan with the light on, 2 choice, 3 create. Any other position only
     * hides everything. A fragment is added with its tag the first time and only shown afterwards.
     */
    private void showFragment(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        switch (position) {
            case 0:
                if (scanFragment == null) {
                    scanFragment = ScanFragment.newInstance();
                    fragmentTransaction.add(R.id.home_content, scanFragment, "scan");
                } else {
                    fragmentTransaction.show(scanFragment);
                }
                break;
            case 1:
                // The light tab reuses the scan fragment. The light is enabled here, and
                // onCheckedChanged enables it again after this returns.
                CodeUtils.isLightEnable(true);
                flashlightMode = true;
                if (scanFragment == null) {
                    scanFragment = ScanFragment.newInstance();
                    fragmentTransaction.add(R.id.home_content, scanFragment, "scan");
                } else {
                    fragmentTransaction.show(scanFragment);
                }
                break;
            case 2:
                if (choiceFragment == null) {
                    choiceFragment = ChoiceFragment.newInstance();
                    fragmentTransaction.add(R.id.home_content, choiceFragment, "choice");
                } else {
                    fragmentTransaction.show(choiceFragment);
                }
                break;
            case 3:
                if (creatFragment == null) {
                    creatFragment = CreatFragment.newInstance();
                    fragmentTransaction.add(R.id.home_content, creatFragment, "create");
                } else {
                    fragmentTransaction.show(creatFragment);
                }
                break;
        }
        // commit() is asynchronous; the hides, adds and shows take effect when the fragment
        // manager runs its pending transactions.
        fragmentTransaction.commit();
    }

    /**
     * 隐藏fragment
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Only fragments already created are hidden; a null one was never added, so it is skipped.
        if (scanFragment != null) {
            fragmentTransaction.hide(scanFragment);
        }
        if (creatFragment != null) {
            fragmentTransaction.hide(creatFragment);
        }
        if (choiceFragment != null) {
            fragmentTransaction.hide(choiceFragment);
        }
    }

    //相机权限、读写权限、定位权限
    @AfterPermissionGranted(101)
    public void cameraTask() {
        // Camera, both storage permissions and fine location are requested together under code
        // 101.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // If all are already held, nothing happens. Otherwise EasyPermissions shows the rationale
        // and asks. Because of @AfterPermissionGranted(101), EasyPermissions calls this method
        // again once the whole request is granted, and the check then passes.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "Need to request camera permission", 101, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when a denied permission was marked never ask again;
        // ordinary denials do nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions route it to onPermissionsGranted,
        // onPermissionsDenied and the annotated cameraTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AdManager is told every time this screen comes back to the foreground.
        AdManager.getInstance().onActivityResume(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The scan tab shows its fragment and then turns the light off, while the light tab turns
        // it on; the choice and create tabs leave the light as it was.
        switch (checkedId) {
            case R.id.rbScan:
                showFragment(0);
                CodeUtils.isLightEnable(false);
                break;
            case R.id.rbFlight:
                showFragment(1);
                CodeUtils.isLightEnable(true);
                break;
            case R.id.rbChoice:
                showFragment(2);
                break;
            case R.id.rbCreate:
                showFragment(3);
                break;
        }
    }


    /* ****************************************         监听home       ************************************************** */
    private HomeWatcherReceiver homeWatcher = null;

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS. When the "reason" extra is "homekey", it clears
     * AdManager's hasFocus; any other reason is only logged.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals also accepts a null action or reason without throwing.
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                Log.d("11111", "onKeyDown reason:" + reason);
                if (TextUtils.equals("homekey", reason)) {
                    //按home键后，设置当前广告无焦点
                    AdManager.getInstance().hasFocus = false;
                }
            }
        }
    }

    //注册监听
    private void registerHomeWatcher() {
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        homeWatcher = new HomeWatcherReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除监听
        if (homeWatcher != null) {
            // The null check covers the case where the activity is destroyed before initView
            // registered the receiver.
            unregisterReceiver(homeWatcher);
        }
    }

}
