/*
 * Stand-in for PickImage: PickResult, the image picked in PickImageDialog.
 */
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

/**
 * The picked image and where it came from. Both are null when the image could not be read.
 */
public class PickResult {

    private final Bitmap bitmap;
    private final String path;

    public PickResult(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The picked file's path (for a camera picture, the copy kept in the cache dir). */
    public String getPath() {
        return path;
    }
}
