/*
 * Error callback for the image dialog's share flow. It dismisses the loading dialog that onShare
 * showed, if one was created.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.gardetia.smartcity.views.QrSaveShareDialog;

final class MoudleWebFragmentNew$5$2 implements QrSaveShareDialog.ErrorCallback {
    final MoudleWebFragmentNew$5 this$1;
    final ProgressLoadingDialog val$loadingDialog;

    MoudleWebFragmentNew$5$2(MoudleWebFragmentNew$5 this$12, ProgressLoadingDialog loadingDialog2) {
        this.this$1 = this$12;
        this.val$loadingDialog = loadingDialog2;
    }

    @Override
    public final void onFailure() {
        // The null check matches the one in onShare.
        if (this.val$loadingDialog != null) {
            this.val$loadingDialog.dismiss();
        }
    }
}
