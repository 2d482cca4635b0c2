package com.lorberix.app.helper;

/**
 * Told by SuccessDialog when its button closes it, with the flag the dialog was shown with.
 */
public interface DialogEventInterface {
    void dialogClosed(boolean isClosed);
}
