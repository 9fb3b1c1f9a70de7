/*
 * Stand-in for PickImage: IPickResult, told about the image picked in PickImageDialog.
 */
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

/**
 * Receives the picked image.
 */
public interface IPickResult {

    void onPickResult(PickResult result);
}
