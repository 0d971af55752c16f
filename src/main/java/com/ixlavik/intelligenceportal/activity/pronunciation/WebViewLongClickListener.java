/*
 * Handles long presses on a WebView over an image: it opens a QrSaveShareDialog for the image's
 * URL and scans the pressed image for a QR code. The dialog's buttons save the image, share it
 * through the activity's resultHandler, or follow the QR result. When sharing, a loading dialog
 * runs until the error callback dismisses it. Both listeners are attached before the dialog is
 * shown and the scan starts.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.gardetia.smartcity.views.QrSaveShareDialog;

final class WebViewLongClickListener implements View.OnLongClickListener {
  final MoudleWebActivity_bak activity;

  WebViewLongClickListener(MoudleWebActivity_bak activity) {
    this.activity = activity;
  }

  @Override
    public final boolean onLongClick(View  v) {
        if(v instanceof WebView){
            WebView  mWeb2 = (WebView)v;
          final ProgressLoadingDialog loadingDialog2 = new ProgressLoadingDialog(activity,"");
            final QrSaveShareDialog dialog = new QrSaveShareDialog(activity);
            dialog.actionListener = new QrSaveShareDialog.ActionListener(){

                @Override
                public void onSave() {
                    dialog.saveImage(dialog.content);
                }

                @Override
                public void onShare() {
                    // The handler is set before shareImage runs, so it is already in place when
                    // sharing starts.
                    dialog.handler = activity.resultHandler;
                    dialog.shareImage(dialog.content);
                    if(loadingDialog2!=null)
                        loadingDialog2.show();

                }

                @Override
                public void onQrCode() {
                    String qrCode = dialog.qrResult;
                    if(qrCode.contains("http")){
                        Intent intent = new Intent(activity, MoudleWebActivity_bak.class);
                        intent.putExtra("key","");//扫描二维码不存在识别码！key为空识别码

                        intent.putExtra("url", qrCode);
                        intent.putExtra("title",activity.getResources().getString(R.string.app_name));
                        activity.startActivity(intent);
                    }else{
                        Toast.makeText(activity, qrCode, Toast.LENGTH_SHORT).show();
                    }


                }
            };
            dialog.errorCallback = new QrSaveShareDialog.ErrorCallback() {
                @Override
                public void onFailure() {
                    if(loadingDialog2!=null)
                        loadingDialog2.dismiss();

                }
            };
            WebView.HitTestResult result = mWeb2.getHitTestResult();

            // Types 5 and 8 are HitTestResult.IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE; for these
            // getExtra holds the image URL, so text or plain links open no dialog.
            if(result.getType() == 5||result.getType() == 8){
                dialog.content = result.getExtra();
                dialog.animStyle = R.style.BottomToTopAnim;
                dialog.showDialog();
                dialog.scanQrCode(MoudleWebActivity_bak.getHitImageBitmap(mWeb2));
            }

        }
  // Returning false leaves the long click unconsumed, so the WebView's own long-press handling
  // still runs.
  return false;
}
}
