/*
 * Handles long presses on the WebView. When the press lands on an image, it opens a bottom-sheet
 * dialog to save or share that image and scans it for a QR code. A new loading dialog and
 * save/share dialog are built on every long press, and both of the dialog's listeners share the
 * same loading dialog.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;
import android.webkit.WebView;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.gardetia.smartcity.views.QrSaveShareDialog;

import java.io.PrintStream;

final class MoudleWebFragmentNew$5 implements View.OnLongClickListener {
    final MoudleWebFragmentNew this$0;

    MoudleWebFragmentNew$5(MoudleWebFragmentNew this$02) {
        this.this$0 = this$02;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (v instanceof WebView) {
            WebView webView = (WebView) v;
            ProgressLoadingDialog loadingDialog2 = new ProgressLoadingDialog(this.this$0.getActivity(), "请稍候...");
            QrSaveShareDialog saveShareDialog = new QrSaveShareDialog(this.this$0.getActivity());
            // The listeners are attached before the dialog is shown, so no action can fire without
            // a handler.
            saveShareDialog.actionListener = new MoudleWebFragmentNew$5$1(this, saveShareDialog, loadingDialog2);
            saveShareDialog.errorCallback = new MoudleWebFragmentNew$5$2(this, loadingDialog2);
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            PrintStream out = System.out;
            new StringBuilder("------type-----").append(hitTestResult.getType());
            // 5 = IMAGE_TYPE, 8 = SRC_IMAGE_ANCHOR_TYPE
            if (hitTestResult.getType() == 5 || hitTestResult.getType() == 8) {
                // For these two types, getExtra holds the image URL, which the save and share
                // actions use.
                saveShareDialog.content = hitTestResult.getExtra();
                saveShareDialog.animStyle = R.style.BottomToTopAnim;
                saveShareDialog.showDialog();
                // The scan input comes from fragment helper access$14000, called with the pressed
                // WebView.
                saveShareDialog.scanQrCode(MoudleWebFragmentNew.access$14000(webView));
            }
        }
        // Returning false leaves the long press unconsumed, so the WebView's default long-press
        // handling still runs.
        return false;
    }
}
