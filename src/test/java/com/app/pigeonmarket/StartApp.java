/*
 * Captures whatever screen a fresh launch reaches as a fixed-size image and checks that the screen
 * is Login.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.pigeonmarket.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The start: launches the app from its launcher activity, lets the splash hand over and saves a
 * screenshot of the screen it reaches to target/start-screen.png. Not part of the default test run:
 * mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the test follows the manifest and
        // not a named class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked: the class named by the intent's component is assumed to be an
        // Activity.
        Activity splash = start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity screen = startNext(splash);
        ShadowLooper.idleMainLooper();

        View root = screen.getWindow().getDecorView();
        // The decor view has no real window to size it, so it is measured and laid out by hand at
        // 1080 by 1920 before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + "; screenshot: " + file.getAbsolutePath());
        // A fresh app with no one signed in must end on Login.
        assertTrue(screen instanceof LoginActivity);
    }
}
