/*
 * Stand-in for Android-Image-Cropper: CropImage, the entry points of the pick-then-crop flow:
 * start the system's image chooser, read its answer, start CropImageActivity on the picked image
 * and read the Uri of the JPEG it wrote.
 */
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.InputStream;

/**
 * Request and result codes and helpers of the pick and crop flow.
 */
public final class CropImage {

    /** Request code of startPickImageActivity. */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    /** Request code of ActivityBuilder.start. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /** Result code of CropImageActivity when the image could not be read or written. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** Extra of CropImageActivity's result holding the written file's Uri. */
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";

    private CropImage() {
    }

    /** Opens the system's chooser for an image; the answer comes with PICK_IMAGE_CHOOSER_REQUEST_CODE. */
    public static void startPickImageActivity(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select source"),
                PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /** The picked image's Uri from the chooser's answer, or null. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }

    /**
     * True when the image at uri cannot be read now and the READ_EXTERNAL_STORAGE permission,
     * not yet granted, is what reading it may need (API 23 and later).
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !canOpen(context, uri);
    }

    private static boolean canOpen(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts building the crop of the image at uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** CropImageActivity's answer (null when there is none, e.g. after back). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    /**
     * Starts CropImageActivity. The guidelines and multi-touch options are accepted; the plain
     * crop screen shows neither.
     */
    public static final class ActivityBuilder {

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        /** The answer comes to activity with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(source);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The cropped image: a JPEG file in the app's cache dir. */
    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
