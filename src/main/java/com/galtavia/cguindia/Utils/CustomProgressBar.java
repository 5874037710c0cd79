package com.galtavia.cguindia.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "Please wait..." dialog. Showing it twice keeps one dialog; hiding it when it is not
 * shown does nothing.
 */
public class CustomProgressBar {

    private ProgressDialog progressDialog;

    public void showProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
