package com.lorberix.app.volley_support;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A plain progress dialog shown while a request runs. The context has to be an activity.
 */
public class ShowLoader {

    private ProgressDialog progressDialog;

    public ShowLoader(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    public void showDialog() {
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
