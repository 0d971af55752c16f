/*
 * Handles the buttons of the login prompt. Confirm dismisses the dialog and starts the
 * application's login flow. Cancel dismisses it, logs a "moduleOut" record under the fragment's
 * key, and leaves the module.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.Context;

import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.views.ConfirmDialog;

final class MoudleWebFragmentNew$9 implements ConfirmDialog.ConfirmListener {
    final MoudleWebFragmentNew this$0;

    MoudleWebFragmentNew$9(MoudleWebFragmentNew moudleWebFragmentNew) {
        this.this$0 = moudleWebFragmentNew;
    }

    @Override
    public final void onConfirm() {
        this.this$0.loginDialog.dismiss();
        // The dialog is dismissed before login starts, so it does not stay on screen under the
        // login screen.
        ZjsyApplication.getInstance().startLogin((Context) this.this$0.getActivity());
    }

    @Override
    public final void onCancel() {
        this.this$0.loginDialog.dismiss();
        RecordManager.getInstance(this.this$0.getActivity()).addRecord("moduleOut", this.this$0.key, "");
        // When isTab is true the activity is left open, because the fragment's host must remain;
        // otherwise the activity finishes.
        if (!this.this$0.isTab) {
            this.this$0.getActivity().finish();
        }
    }
}
