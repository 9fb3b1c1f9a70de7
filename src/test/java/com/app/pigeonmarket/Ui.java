package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Finds the views the tests look at (a text anywhere in a window, the snackbar), works the image
 * picker's gallery, and takes the device offline.
 */
final class Ui {

    /** The first view under root with this id, or (id 0) the first TextView showing exactly text. */
    static View find(View root, int id, String text) {
        if (id != 0 ? root.getId() == id : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View withText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), 0, text);
    }

    /** Waits, letting the looper's clock run so that an earlier snackbar can make way, for this one. */
    static void waitForSnackbar(Activity activity, String text) throws Exception {
        AppTestBase.waitFor("snackbar \"" + text + "\"", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            View shown = find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, null);
            return shown != null && text.equals(((TextView) shown).getText().toString());
        });
    }

    /** Taps the button, chooses Gallery in the picker and hands back a small JPEG file. */
    static void pickImage(Activity activity, View button) throws Exception {
        button.performClick();
        ShadowLooper.idleMainLooper();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0,
                activity.getString(R.string.pick_image_gallery_title)).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
