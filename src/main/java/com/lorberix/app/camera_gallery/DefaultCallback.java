/*
 * Supplies empty handlers for the error and cancel callbacks of EasyImage.Callbacks.
 */
package com.lorberix.app.camera_gallery;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
