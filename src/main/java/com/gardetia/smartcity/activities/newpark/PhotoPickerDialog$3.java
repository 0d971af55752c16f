/*
 * Click listener for picking an image from the gallery: it asks for the storage group permission
 * and, when the grant callback runs, closes the picker and launches an image pick whose result
 * returns to the stored activity.
 */
package com.gardetia.smartcity.activities.newpark;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.config.AppState;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.List;

public final class PhotoPickerDialog$3
  implements View.OnClickListener
{
  final PhotoPickerDialog picker;
  final Activity activity;
  final Uri uri;
  
  public PhotoPickerDialog$3(PhotoPickerDialog picker, Activity activity, Uri uri)
  {
    this.picker = picker;
    this.activity = activity;
    this.uri = uri;
  }
  
  @Override
  public void onClick(View view)
  {
    // The picker's context must be an Activity, since the permission request casts it.
    XXPermissions.with((Activity)this.picker.context).permission(Permission.Group.STORAGE).request(new OnPermission()
    {
      @Override
      public void hasPermission(boolean isAll)
      {
        picker.dismiss();
        AppState.externalActivityStarted = true;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        // Request code 1 is the value the activity's onActivityResult must match for a picked
        // image.
        activity.startActivityForResult(intent, 1);
      }
      
      @Override
      public void noPermission(List<String> denied, boolean never)
      {
        // When the user chose never to be asked again only the fixed toast shows; otherwise the
        // denied list goes to PermissionToastUtils.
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
