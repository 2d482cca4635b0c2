package com.lorberix.app.helper;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with one button. Pressing the button closes the dialog and passes the flag it was
 * shown with to dialogClosed.
 */
public class SuccessDialog {

    private Activity activity;

    public SuccessDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reports to the activity when it is a DialogEventInterface; otherwise the dialog just closes.
     */
    public void showDialog(String message, String buttonText, boolean flag) {
        DialogEventInterface listener = null;
        if (activity instanceof DialogEventInterface) {
            listener = (DialogEventInterface) activity;
        }
        showDialog(message, buttonText, flag, listener);
    }

    /**
     * Reports to the given listener, such as a fragment, instead of the activity.
     */
    public void showDialog(String message, String buttonText, final boolean flag,
                           final DialogEventInterface listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.dialogClosed(flag);
                        }
                    }
                })
                .show();
    }
}
