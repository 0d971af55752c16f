package com.selrotra.bspaymentplaformsdk.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Makes and shows the SDK's dialogs.
 */
public final class DialogBuilder {

    /** Shows a notice with the message and a confirm button. */
    public static BsDialog create(Context context, String message) {
        BsDialog dialog = new BsDialog(context, 0);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** Shows a waiting dialog with the message. */
    public static Dialog createLoadingDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
