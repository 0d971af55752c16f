/*
 * Carries out the save, QR and share actions of the image dialog opened by a long press. It reads
 * the dialog's content and qrResult, and shows the loading dialog while a share is in progress.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.Intent;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.gardetia.smartcity.views.QrSaveShareDialog;

final class MoudleWebFragmentNew$5$1 implements QrSaveShareDialog.ActionListener {
    final MoudleWebFragmentNew$5 this$1;
    final ProgressLoadingDialog val$loadingDialog;
    final QrSaveShareDialog val$saveShareDialog;

    MoudleWebFragmentNew$5$1(MoudleWebFragmentNew$5 this$12, QrSaveShareDialog qrSaveShareDialog, ProgressLoadingDialog loadingDialog2) {
        this.this$1 = this$12;
        this.val$saveShareDialog = qrSaveShareDialog;
        this.val$loadingDialog = loadingDialog2;
    }

    @Override
    public final void onSave() {
        this.val$saveShareDialog.saveImage(this.val$saveShareDialog.content);
    }

    @Override
    public final void onQrCode() {
        String result = this.val$saveShareDialog.qrResult;
        if (result.contains("http")) {
            Intent intent = new Intent(this.this$1.this$0.getActivity(), MoudleWebActivity.class);
            intent.putExtra("key", "");
            intent.putExtra("url", result);
            intent.putExtra("title", this.this$1.this$0.getResources().getString(R.string.app_name));
            this.this$1.this$0.startActivity(intent);
            return;
        }
        Toast.makeText(this.this$1.this$0.getActivity(), result, 0).show();
    }

    @Override
    public final void onShare() {
        // The handler is set before shareImage runs, so share results go to the fragment's
        // shareHandler.
        this.val$saveShareDialog.resultHandler = this.this$1.this$0.shareHandler;
        this.val$saveShareDialog.shareImage(this.val$saveShareDialog.content);
        // The loading dialog may be null here. On failure, the sibling error callback dismisses
        // it.
        if (this.val$loadingDialog != null) {
            this.val$loadingDialog.show();
        }
    }
}
