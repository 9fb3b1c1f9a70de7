/*
 * Stand-in for Android-Image-Cropper: CropImageView, here only the holder of the Guidelines
 * enum that CropImage.ActivityBuilder takes (the plain CropImageActivity draws no guidelines).
 */
package com.theartofdev.edmodo.cropper;

/**
 * Holder of the crop-window options.
 */
public final class CropImageView {

    /** When guidelines are drawn over the crop window. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private CropImageView() {
    }
}
