/*
 * Scanning screen with a transparent status bar, where four buttons load fragments into the
 * fl_my_container area: a new camera capture fragment, a light toggle, a gallery-image decode and
 * a QR creation fragment. On creation the capture fragment is placed at once if the camera
 * permission is held; otherwise the permissions are requested and cameraTask runs again after a
 * grant. A successful live or gallery decode replaces the container with ScanResultFragment. A
 * failed live scan instead returns a result to the caller and finishes. onDestroy releases the
 * ActivityManagerHelper instance.
 */
package com.nw.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nw.qrcode.utils.ActivityManagerHelper;
import com.nw.qrcode.utils.BitmapUtils;
import com.nw.qrcode.utils.StatusBarUtils;
import com.nw.qrcode.fragment.CreatQrFragment;
import com.nw.qrcode.fragment.MyCaptureFragment;
import com.nw.qrcode.fragment.ScanResultFragment;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 默认主页面       透明状态栏 + 扫描框 + 闪光灯
 */
public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Static, so the light state set by the toggle is shared by every instance of this activity.
     */
    public static boolean flashOn = false;   // 闪光灯开关
    /**
     * Holds the most recent capture fragment; it is replaced on each scan-button tap and on each
     * cameraTask call that has the camera permission.
     */
    private CaptureFragment captureFragment;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setStatusBar(this, Color.TRANSPARENT, null);//透明状态栏

        // Views are wired before the permission check, which may place the capture fragment
        // straight away.
        initView();
        cameraTask(); // 相机权限
    }

    private void initView() {
        adContainer = findViewById(R.id.fl_ad);

        LinearLayout linearLayout0 = findViewById(R.id.linear0);  //扫描二维码     my
        LinearLayout linearLayout1 = findViewById(R.id.linear1);  // 闪光灯
        LinearLayout linearLayout2 = findViewById(R.id.linear2); //  pick 本地图像二维码
        LinearLayout linearLayout3 = findViewById(R.id.linear3);  //生成二维码fragment


        // 动态添加并实例化 fragment
        linearLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh capture fragment, and replace() removes whatever
                // fragment was in the container before.
                captureFragment = MyCaptureFragment.newInstance(MainActivity.this);
                // 设置 fragment 布局
                CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
                // 添加 fragment 扫描结果监听
                captureFragment.setAnalyzeCallback(scanCallback);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
            }
        });

        // 开关闪光灯
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain toggle: when flashOn is false the light is turned on and the flag set
                // true, and the next tap reverses both.
                if (!flashOn) {
                    CodeUtils.isLightEnable(true);
                    flashOn = true;
                } else {
                    CodeUtils.isLightEnable(false);
                    flashOn = false;
                }
            }
        });
        // 本地图片扫描
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        // 转到生成二维码Fragment,动态添加而已
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatQrFragment creatQrFragment = CreatQrFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, creatQrFragment).commit();
            }
        });
    }

    /**
     * 处理扫描结果   CaptureFragment + MyCaptureFragment
     */
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        // Receives the text decoded by the live camera fragment; the bitmap is not used.
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result_string) {
            // 跳转到扫码结果Fragment
            ScanResultFragment scanResultFragment = ScanResultFragment.newInstance(MainActivity.this, result_string);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, scanResultFragment).commit();
        }

        @Override
        public void onAnalyzeFailed() {                                          // failed
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            MainActivity.this.setResult(RESULT_OK, resultIntent);
            MainActivity.this.finish();
        }
    };


    /**
     * 选择系统图片Action
     */
    private void pickImage() {
        // Request code 112 links this pick to the matching branch in onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 112);
    }

    /**
     * 选择系统图片并解析
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 112 is handled, and nothing happens when data is null, as after a cancelled
        // pick.
        if (requestCode == 112) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // Decoding takes the file path resolved from the content Uri. Any exception
                    // from resolving or decoding is printed and shown as a failure.
                    CodeUtils.analyzeBitmap(BitmapUtils.getPath(this, uri), new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                            try {
                                // commitAllowingStateLoss lets the replace go through even if
                                // state was saved before this callback ran after returning from
                                // the picker; any exception is only printed.
                                ScanResultFragment scanResultFragment = ScanResultFragment.newInstance(MainActivity.this, result);  // 跳转到扫码结果Fragment
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fl_my_container, scanResultFragment)
                                        .commitAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            // A decode that finds no code shows the same message as a thrown
                            // exception below.
                            Toast.makeText(MainActivity.this, "Parsing the QR code failed!", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Parsing the QR code failed!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 相机权限、读写权限
     */
    @AfterPermissionGranted(101)
    public void cameraTask() {
        // Camera and both storage permissions are requested together under code 101.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Only CAMERA decides. With it granted, the capture fragment is placed even if storage is
        // missing. Without it, all three permissions are requested, and EasyPermissions calls this
        // method again once all three are granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {

            captureFragment = MyCaptureFragment.newInstance(this);
            CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
            captureFragment.setAnalyzeCallback(scanCallback);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        } else {
            EasyPermissions.requestPermissions(this, "Need to request camera permission", 101, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
        }
        // If CAMERA is not in the denied list, it was granted, so cameraTask runs again and now
        // places the capture fragment. If CAMERA was denied, nothing more happens.
        if (!perms.contains(Manifest.permission.CAMERA)) {
            cameraTask(); // only storage was denied
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ActivityManagerHelper instance obtained with this activity as context.
        ActivityManagerHelper.getInstance(this).release();
    }

    /**
     * INVISIBLE hides the ad container but keeps its space in the layout.
     */
    public void hideAd() {
        adContainer.setVisibility(View.INVISIBLE);
    }
}
