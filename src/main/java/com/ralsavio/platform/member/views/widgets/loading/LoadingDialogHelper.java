/*
 * Wraps a ProgressDialog that shows a message while work runs. Each getInstance call builds a new
 * helper with its own dialog, so show and hide must be called on the same instance. The dialog can
 * be cancelled but not by touching outside it.
 */
package com.ralsavio.platform.member.views.widgets.loading;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialogHelper {

    private ProgressDialog mProgressDialog;

    private LoadingDialogHelper(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    public static LoadingDialogHelper getInstance(Context context) {
        return new LoadingDialogHelper(context);
    }

    public void show(CharSequence msg) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    public void hide() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    public boolean isHiding() {
        return !isShowing();
    }
}
