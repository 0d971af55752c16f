package com.selrotra.bspaymentplaformsdk.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's waiting dialog: a spinner with a message; it does not close on touch.
 */
public final class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
    }
}
