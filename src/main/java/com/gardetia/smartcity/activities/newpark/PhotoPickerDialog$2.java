/*
 * Click listener for taking a photo: it asks for the storage group and camera permissions, opens
 * the camera through the picker only once every one is granted, and otherwise explains the refusal
 * with a toast.
 */
package com.gardetia.smartcity.activities.newpark;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.List;

public final class PhotoPickerDialog$2
  implements View.OnClickListener
{
  final PhotoPickerDialog picker;
  final Activity activity;
  final Uri uri;
  
  public PhotoPickerDialog$2(PhotoPickerDialog picker, Activity activity, Uri uri)
  {
    this.picker = picker;
    this.activity = activity;
    this.uri = uri;
  }
  
  @Override
  public void onClick(View view)
  {
    // The picker's context must be an Activity, since the permission request casts it.
    XXPermissions.with((Activity)this.picker.context).permission(Permission.Group.STORAGE).permission("android.permission.CAMERA").request(new OnPermission()
    {
      @Override
      public void hasPermission(boolean isAll)
      {
        if (isAll) {
          // No fragment is passed, so the capture result arrives in activity with request code 6.
          picker.openCamera(activity, null, uri);
        }
      }
      
      @Override
      public void noPermission(List<String> denied, boolean never)
      {
        if (never)
        {
          Toast.makeText(picker.context, "被永久拒绝授权，请手动授予权限", 0).show();
          return;
        }
        PermissionToastUtils.showPermissionDeniedToast(picker.context, denied);
      }
    });
  }
}
