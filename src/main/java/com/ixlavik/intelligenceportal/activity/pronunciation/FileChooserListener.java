/*
 * Reacts to the choice made in a PhotoPickerDialog opened for a web page's file upload. Camera and
 * album each start a chained call on the activity whose callback object either launches the
 * matching intent with request code 54321 and clears uploadPending, or sets uploadPending. That
 * flag is shared state on the activity: onCancel reads it to decide whether the page's waiting
 * filePathCallback must still be answered.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.hjq.permissions.c_2;
import com.hjq.permissions.e_2;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.views.PhotoPickerDialog;

import java.util.List;

final class FileChooserListener implements PhotoPickerDialog.PickerListener {
  final MoudleWebActivity_bak activity;
  final Intent cameraIntent;
  final Intent galleryIntent;

  FileChooserListener(MoudleWebActivity_bak activity, Intent cameraIntent, Intent galleryIntent) {
    this.activity = activity;
    this.cameraIntent = cameraIntent;
    this.galleryIntent = galleryIntent;
  }

  @Override
  public final void onCamera() {
    // Manifest.permission.CAMERA is added only on this path; the album chain passes no such name.
    e_2.a(activity).a(c_2.a_2.d).a(Manifest.permission.CAMERA)
        .a(new b_2() {

          @Override
          public void a(boolean allGranted) {
            // Clearing the flag before launching hands the result to the activity; on false the
            // flag is set so a later cancel still answers the page.
            if (allGranted) {
              activity.uploadPending = false;
              activity.startActivityForResult(cameraIntent, 54321);
            } else {
              activity.uploadPending = true;

            }
          }

          @Override
          public void a(List<String> permissions, boolean doNotAskAgain) {
            // doNotAskAgain picks a fixed toast pointing to manual settings; otherwise
            // PermissionToastUtils builds the message from the returned list.
            if (doNotAskAgain) {
              Toast.makeText(activity,"被永久拒绝授权，请手动授予权限",Toast.LENGTH_SHORT).show();
            } else {
              PermissionToastUtils.showPermissionDeniedToast(activity, permissions);
            }
            activity.uploadPending = true;
          }
        });
  }

  @Override
  public final void onAlbum() {
    e_2.a(activity).a(c_2.a_2.d)
        .a(new b_2() {

          @Override
          public void a(boolean allGranted) {
            activity.uploadPending = false;
            activity.startActivityForResult(galleryIntent, 54321);
          }

          @Override
          public void a(List<String> permissions, boolean doNotAskAgain) {
            if (doNotAskAgain) {
              Toast.makeText(activity, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
            } else {
              PermissionToastUtils.showPermissionDeniedToast(activity, permissions);
            }
            activity.uploadPending = true;
          }
        });
  }

  @Override
  public final void onCancel() {
    // Only a pending upload is answered: an empty Uri array gives the page's chooser a result with
    // no files, then resetUploadState runs.
    if (activity.uploadPending) {
      activity.filePathCallback.onReceiveValue(new Uri[0]);
      MoudleWebActivity_bak.resetUploadState(activity);
    }
  }
}
