/*
 * Robolectric tests that drive the app's screens end to end: the splash countdown, the four tabs
 * of Main2Activity, MainActivity's buttons, the permission requests and the ad hooks. RxJava's
 * computation scheduler is replaced by a TestScheduler, so countdowns move only through advance().
 * Helpers click views, idle the main looper, feed bitmaps to the scanner as camera frames, and
 * read the text of the topmost ScanResultFragment. Pictures are written to temporary PNG files and
 * returned as the result of the pick intent. The ad and scanner stubs log instead of working, so
 * tests count their log lines.
 */
package com.nw.qrcode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nw.qrcode.fragment.CreatQrFragment;
import com.nw.qrcode.fragment.MyCaptureFragment;
import com.nw.qrcode.fragment.ScanResultFragment;
import com.nw.qrcode.utils.ActivityManagerHelper;
import com.nw.qrcode.utils.AdManager;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * A blank bitmap that holds no code. Used as a frame or a picture, it must fail to decode.
     */
    private static final Bitmap BLANK = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
    /**
     * Made by the same encoder the create tab uses, so decoding it must give back hello.
     */
    private static final Bitmap HELLO = CodeUtils.createImage("hello", 200, 200);
    /**
     * A virtual clock: timed Rx work on the computation scheduler runs only when advance moves it.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private ActivityController<? extends FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Installed before any activity is built, so a timer created in onCreate already uses the
        // test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        // AdManager is a process-wide singleton, so its focus flag is reset to keep one test's
        // home-key state out of the next.
        AdManager.getInstance().hasFocus = true;
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the test clock does not outlive the test.
        RxJavaPlugins.reset();
    }

    /**
     * Permissions are granted before setup, which runs create, start and resume, so checks made in
     * onCreate already see them.
     */
    private void start(Class<? extends FragmentActivity> activityClass, String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Runs the work posted to the main thread, such as fragment transactions and click
        // effects, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void advance(int seconds) {
        // advanceTimeBy fires every action due within the span, so advance(1) gives one tick of a
        // one-second timer. idle then runs the UI updates that the ticks posted.
        scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    private Intent started() {
        // Each call takes the next started intent, and null once none is left, so a call also
        // clears earlier starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void scan(Bitmap frame) {
        // On Main2Activity the scanner is the fragment tagged scan. Otherwise, as on MainActivity,
        // the fragment shown in fl_my_container is used.
        Fragment scanner = fragment("scan");
        ((CaptureFragment) (scanner != null ? scanner : shown())).onPreviewFrame(frame);
        idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
    }

    private String result() {
        // The last fragment in the list counts as the top one. Only a ScanResultFragment there
        // counts as a shown result; otherwise the method returns null.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment top = fragments.get(fragments.size() - 1);
        return top instanceof ScanResultFragment ? ((TextView) top.getView()).getText().toString() : null;
    }

    private static Uri png(Bitmap bitmap) throws IOException {
        // A file: Uri lets BitmapUtils.getPath return the path directly, with no MediaStore query.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void pick(int button, Uri picture) {
        click(button);
        // Requests made by a fragment go through the host activity, so they are found here too.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Delivers the picture as if the picker had returned it, through the activity to the
        // fragment that asked.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    @Test
    public void launcherOpensTheSplashAfterTheAppStartedItsLibraries() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.nw.qrcode");
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
        // One log line for each stub means each library was initialised exactly once by the time
        // the app had started.
        assertEquals(1, ShadowLog.getLogsForTag("AdsSdk").size());
        assertEquals(1, ShadowLog.getLogsForTag("ZXingLibrary").size());
    }

    @Test
    public void splashCountsDownEachSecondThenOpensHomeOnce() {
        start(SplashActivity.class);
        TextView skip = activity.findViewById(R.id.tv_skip);
        // The text starts at Skip 4. advance(1) lowers it by one, and after four seconds in all it
        // reads Skip 0 and Main2Activity has been started.
        assertEquals("Skip 4", skip.getText().toString());
        advance(1);
        assertEquals("Skip 3", skip.getText().toString());
        advance(3);
        assertEquals("Skip 0", skip.getText().toString());
        assertEquals(Main2Activity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashSkipTapOpensHomeAtOnceAndOnlyOnce() {
        start(SplashActivity.class);
        click(R.id.tv_skip);
        assertEquals(Main2Activity.class.getName(), started().getComponent().getClassName());
        advance(4);
        // Null here shows that the countdown started nothing more after the tap.
        assertNull(started());
    }

    @Test
    public void countdownObservableGivesASingleZeroForANegativeCountAndEndsWhenTheSplashCloses() {
        start(SplashActivity.class);
        // Subscribed before destroy. Afterwards the stream gives the single value 0 and completes,
        // and the closed splash starts nothing.
        io.reactivex.observers.TestObserver<Integer> negative = ((SplashActivity) activity).countdownObservable(-3).test();
        controller.destroy();
        advance(4);
        negative.assertValues(0).assertComplete();
        assertNull(started());
    }

    @Test
    public void scanTabShowsTheTextOfAFrameWithACodeOverTheTabsUntilBack() {
        start(Main2Activity.class);
        // A blank frame must show no result. The hello frame that follows must show one.
        scan(BLANK);
        assertNull(result());
        scan(HELLO);
        assertEquals("hello", result());
        // The result page sits on the back stack, so Back removes it.
        activity.onBackPressed();
        idle();
        assertNull(result());
    }

    @Test
    public void flashTabTurnsTheTorchOnScanTabOffAndEachTabFragmentIsMadeOnceThenShownOrHidden() {
        start(Main2Activity.class);
        Fragment scan = fragment("scan");
        click(R.id.rbFlight);
        // The flash tab turns the torch on while the scan fragment stays visible.
        assertTrue(CodeUtils.lightEnabled && scan.isVisible());
        click(R.id.rbChoice);
        Fragment choice = fragment("choice");
        click(R.id.rbCreate);
        click(R.id.rbChoice);
        // The choice and create tabs leave the torch as it was. Only the scan tab turns it off.
        assertTrue(CodeUtils.lightEnabled);
        click(R.id.rbScan);
        assertFalse(CodeUtils.lightEnabled);
        assertSame(scan, fragment("scan"));
        assertSame(choice, fragment("choice"));
        // Three fragments in all: scan, choice and create, each made once and then shown or
        // hidden. The flash tab adds none of its own.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(scan.isVisible() && choice.isHidden() && fragment("create").isHidden());
    }

    @Test
    public void choiceTabDecodesAPickedPictureOrSaysItFailed() throws IOException {
        start(Main2Activity.class, Manifest.permission.CAMERA);
        click(R.id.rbChoice);
        // The blank picture must give the failure toast. The hello picture must give a shown
        // result.
        pick(R.id.btn_choice, png(BLANK));
        assertEquals("Parsing the QR code failed!", ShadowToast.getTextOfLatestToast());
        pick(R.id.btn_choice, png(HELLO));
        assertEquals("hello", result());
    }

    @Test
    public void createTabMakesTheQrCodeOfTheTextAndRefusesEmptyText() {
        start(Main2Activity.class);
        click(R.id.rbCreate);
        ImageView image = activity.findViewById(R.id.iv_qr);
        click(R.id.btn_creat);
        assertEquals("Please enter the text", ShadowToast.getTextOfLatestToast());
        // Empty text leaves the image without a drawable.
        assertNull(image.getDrawable());
        ((EditText) activity.findViewById(R.id.et_content)).setText("hello");
        click(R.id.btn_creat);
        // The generated image is fed to the scanner as a frame, so the round trip must give back
        // hello.
        scan(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("hello", result());
    }

    @Test
    public void missingPermissionsAreAskedForAndOnlyAPermanentDenialOpensTheSettings() {
        start(Main2Activity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With nothing granted, Main2Activity asks for four permissions in a single request.
        assertEquals(4, request.requestedPermissions.length);
        // Clears any intent started so far, so the checks below see only starts caused by the
        // results.
        started();
        int[] cameraDenied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // A denial that can still show a rationale is not permanent, so the settings screen must
        // not open.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(101, request.requestedPermissions, cameraDenied);
        assertNull(started());
        // With no rationale left, the denial counts as permanent, and the settings dialog holder
        // activity is started.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(101, request.requestedPermissions, cameraDenied);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void homeBannerAdIsPutIntoItsContainerAfterTheAdsStart() {
        start(Main2Activity.class);
        // The first child of the banner container is the AdView placed by the banner loader.
        assertTrue(((FrameLayout) activity.findViewById(R.id.adview_banner)).getChildAt(0) instanceof AdView);
        // The first MobileAds log shows that initialize was called with the app's unit string.
        assertEquals("initialize " + activity.getString(R.string.app_unit_release), ShadowLog.getLogsForTag("MobileAds").get(0).msg);
    }

    @Test
    public void onlyTheHomeKeyClearsTheAdFocusAndTheNextResumeShowsTheInterstitial() {
        start(Main2Activity.class);
        // A close-system-dialogs broadcast with the reason recentapps must leave the focus flag
        // set. Only homekey clears it.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertTrue(AdManager.getInstance().hasFocus);
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertFalse(AdManager.getInstance().hasFocus);
        // After the home key, a pause and resume restores the focus. The second AdsSdk log, after
        // the start-up init, is the interstitial shown on resume.
        controller.pause().resume();
        assertTrue(AdManager.getInstance().hasFocus);
        assertEquals(2, ShadowLog.getLogsForTag("AdsSdk").size());
    }

    @Test
    public void mainActivityAsksForThePermissionsAndShowsTheScannerAfterTheGrant() {
        start(MainActivity.class);
        // Without the camera permission, no scanner is shown yet.
        assertNull(shown());
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, requested.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        // new int[3] is all zeros, which equals PERMISSION_GRANTED for each of the three.
        activity.onRequestPermissionsResult(101, requested, new int[3]);
        idle();
        assertTrue(shown() instanceof MyCaptureFragment);
    }

    @Test
    public void mainActivityScanShowsItsTextAndHidesTheAdKeepingItsSpace() {
        start(MainActivity.class, Manifest.permission.CAMERA);
        scan(HELLO);
        assertEquals("hello", result());
        // INVISIBLE rather than GONE, so the ad keeps its space and the layout does not shift.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fl_ad).getVisibility());
    }

    @Test
    public void mainActivityFailedScanReturnsType2AndAnEmptyStringAndCloses() {
        start(MainActivity.class, Manifest.permission.CAMERA);
        scan(BLANK);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, result.getIntExtra("result_type", 0));
        assertEquals("", result.getStringExtra("result_string"));
    }

    @Test
    public void mainActivityButtonsOpenANewScannerToggleTheTorchAndOpenTheCreateScreen() {
        start(MainActivity.class, Manifest.permission.CAMERA);
        Fragment first = shown();
        click(R.id.linear0);
        // linear0 puts a new MyCaptureFragment instance in place of the first one.
        assertTrue(shown() instanceof MyCaptureFragment && shown() != first);
        // flashOn and lightEnabled are static and may hold any value from earlier tests, so the
        // starting state is recorded and the two clicks are checked as a toggle.
        boolean light = MainActivity.flashOn;
        click(R.id.linear1);
        assertTrue(CodeUtils.lightEnabled != light && MainActivity.flashOn != light);
        click(R.id.linear1);
        assertTrue(CodeUtils.lightEnabled == light && MainActivity.flashOn == light);
        click(R.id.linear3);
        assertTrue(shown() instanceof CreatQrFragment);
    }

    @Test
    public void mainActivityDecodesAPickedFileSaysWhenAMediaStoreRowIsMissingAndIgnoresOtherResults() throws IOException {
        start(MainActivity.class, Manifest.permission.CAMERA);
        // The same file is used twice: request 111 with data and request 112 with null data must
        // both leave the scanner shown, and later the real pick must decode it.
        Uri qr = png(HELLO);
        ((MainActivity) activity).onActivityResult(111, Activity.RESULT_OK, new Intent().setData(qr));
        ((MainActivity) activity).onActivityResult(112, Activity.RESULT_OK, null);
        idle();
        assertTrue(shown() instanceof MyCaptureFragment);
        // A content Uri with no row in the test's MediaStore gives a null path, and so the failure
        // toast.
        pick(R.id.linear2, Uri.parse("content://media/external/images/media/7"));
        assertEquals("Parsing the QR code failed!", ShadowToast.getTextOfLatestToast());
        pick(R.id.linear2, qr);
        assertEquals("hello", result());
    }

    @Test
    public void mainActivityStatusBarIsTransparentOverTheContentAndDestroyReleasesTheHelper() {
        start(MainActivity.class, Manifest.permission.CAMERA);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        // Destroy releases the singleton, so the next getInstance builds a new one.
        ActivityManagerHelper helper = ActivityManagerHelper.getInstance(activity);
        controller.destroy();
        assertNotSame(helper, ActivityManagerHelper.getInstance(activity));
    }
}
