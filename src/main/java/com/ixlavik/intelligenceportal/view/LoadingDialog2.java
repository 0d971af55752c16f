package com.ixlavik.intelligenceportal.view;

import android.content.Context;

/** The portal's waiting dialog: the rotating progress dialog, optionally with a message. */
public class LoadingDialog2 extends ProgressLoadingDialog {
    public LoadingDialog2(Context context) {
        super(context);
    }

    public LoadingDialog2(Context context, String message) {
        super(context, message);
    }
}
