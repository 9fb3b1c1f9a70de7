/*
 * Stand-in for PickImage: PickSetup, the texts and button layout of PickImageDialog.
 */
package com.vansuita.pickimage.bundle;

import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * The dialog's title, button texts and button orientation. Setters return this setup.
 */
public class PickSetup implements Serializable {

    private String title = "Choose";
    private String cameraButtonText = "Camera";
    private String galleryButtonText = "Gallery";
    private String cancelText = "Cancel";
    private int buttonOrientation = LinearLayout.VERTICAL;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /** LinearLayout.HORIZONTAL or LinearLayout.VERTICAL, for the camera and gallery buttons. */
    public PickSetup setButtonOrientation(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public int getButtonOrientation() {
        return buttonOrientation;
    }
}
