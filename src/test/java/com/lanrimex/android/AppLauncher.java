/*
 * Walks the app's chain of screens from the launcher activity: each activity started is built and
 * set up in turn, and the walk ends at the first screen that starts nothing within two seconds.
 * That last screen's visible texts are printed depth-first and its decor view is drawn into a PNG.
 */
package com.lanrimex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.util.PreferenceStore;

import standin.CloudStandIn;

/**
 * Starts the app under Robolectric from the manifest's launcher activity against the cloud
 * stand-in, follows the screens it opens, prints the texts of the screen it ends on and writes a
 * picture of it to target/screen.png. Run: mvn -q test -Dtest=AppLauncher (-Dlauncher.guide=true to
 * start as on a first start, with the guide pages)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        CloudStandIn standIn = CloudStandIn.start(0, 32012);
        if (!Boolean.getBoolean("launcher.guide")) { // the guide pages show on a first start only
            // Records this build's version code as the guide version, unless -Dlauncher.guide=true
            // asks for the guide pages.
            PreferenceStore.putIntPreference(RuntimeEnvironment.getApplication(), AppConstants.PREF_GUIDE_PAGE_NAME,
                    AppConstants.PREF_GUIDE_PAGE_VERSION, BuildConfig.VERSION_CODE);
        }
        // Set before the first activity is built, so the address is already there when that
        // activity starts.
        System.setProperty("lanrimex.standin", "127.0.0.1:" + standIn.restPort());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity the package resolves for MAIN and LAUNCHER; get(0) throws if
        // the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity current = null;
        while (intent != null) {
            // setup() takes the activity through create, start and resume, so any screen it opens
            // in those steps is recorded by its shadow.
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen: " + current.getClass().getSimpleName());
            intent = null;
            // Polls every 20 ms, idling the main looper each time, for up to 2000 ms of wall-clock
            // time; a null intent at the end stops the outer loop.
            for (long end = System.currentTimeMillis() + 2000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(current).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    intent = null; // e.g. a permission request, answered by no screen here
                }
            }
        }
        View root = current.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero width or height, so a screen that was never laid out still
        // gives a 1 by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
        standIn.stop();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets instead, so an empty field with hint Email
            // prints [Email].
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
