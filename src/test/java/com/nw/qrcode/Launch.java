/*
 * A Robolectric run that follows the app from its launcher activity through each screen it opens.
 * Each activity is set up, drawn at its laid-out size, and saved as a PNG under target, named
 * after its local class name. The main looper is then idled until the activity starts another one.
 */
package com.nw.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as a tap on its icon does and saves each screen to target/: mvn -q test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.nw.qrcode");
        // Makes the component explicit, so the loop condition and buildActivity can read the class
        // name.
        next.setClassName("com.nw.qrcode", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // Each screen runs in real time until it starts another of the app's screens, for 10 s at most.
        while (next != null && next.getComponent() != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // createBitmap throws for a zero width or height, so the decor view must already be
            // laid out by setup.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target", activity.getLocalClassName() + ".png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Reset so that an activity which starts nothing ends the loop once the wait runs out.
            next = null;
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
                // Only an intent that names a component continues the loop. An implicit one, such
                // as ACTION_PICK, stops it.
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
