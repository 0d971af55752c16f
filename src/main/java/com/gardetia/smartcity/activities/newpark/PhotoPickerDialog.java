/*
 * Builds a top- or bottom-anchored dialog around one content view that is inflated once and reused
 * each time a dialog is shown. Callers set the public fields, then call show for a plain sheet or
 * showPicker for a photo chooser; each call creates a fresh Dialog stored in dialog, which dismiss
 * closes. showPicker picks which entries are visible by mode, sends image picks with request code
 * 1 and, after a permission request, camera captures through openCamera with request code 6.
 * Results go to the fragment when one is given, else to the activity.
 */
package com.gardetia.smartcity.activities.newpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.config.AppState;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.io.File;
import java.util.List;

public final class PhotoPickerDialog
{
  /**
   * Window animation style resource; 0 keeps the dialog's default animations.
   */
  public int animationRes = 0;
  /**
   * Builds each Dialog and is cast to Activity for permission requests, so it must be an Activity
   * when showPicker's entries are used.
   */
  public Context context;
  public Dialog dialog;
  public View contentView;
  public boolean gravityTop = false;
  /**
   * Fraction of the display height used by show, e.g. 0.5 on a 1920-pixel display gives 960;
   * showPicker does not read it.
   */
  public float heightRatio = 0.5F;
  /** Dim behind the dialog, 0..1; a negative value keeps the theme's. */
  public float dimAmount = -1F;
  /**
   * Dialog theme resource; 0 builds the Dialog with the context's default theme.
   */
  public int theme = 0;
  
  public PhotoPickerDialog(Context context, int theme, int layoutRes)
  {
    this.theme = theme;
    this.context = context;
    // Inflated with no parent, so it can be attached to whichever Dialog is built later.
    this.contentView = View.inflate(context, layoutRes, null);
  }
  
  public void dismiss()
  {
    // dialog stays null until show or showPicker runs, so calling this earlier does nothing.
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
  }
  
  void openCamera(Activity activity, Fragment fragment, Uri uri)
  {
    // The picker closes before anything else, even when storage is not mounted or no camera app is
    // found.
    dismiss();
    AppState.externalActivityStarted = true;
    // Proceeds only when external storage is mounted; otherwise nothing is launched and no result
    // comes back.
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      try
      {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Keeps the path up to the last slash, e.g. /a/b/c.jpg gives /a/b, so the camera writes
        // into an existing folder; the uri path must contain a slash, or substring throws an
        // exception this catch does not handle.
        File directory = new File(uri.getPath().substring(0, uri.getPath().lastIndexOf("/")));
        if (!directory.exists()) {
          directory.mkdirs();
        }
        intent.putExtra("orientation", 0);
        if (Build.VERSION.SDK_INT >= 24) {
          // grant read and write access to the output uri
          intent.addFlags(3);
        }
        // The output extra makes the camera save the full image at uri.
        intent.putExtra("output", uri);
        // A given fragment takes precedence, so its onActivityResult receives request code 6
        // instead of the activity's.
        if (fragment != null)
        {
          fragment.startActivityForResult(intent, 6);
          return;
        }
        activity.startActivityForResult(intent, 6);
      }
      catch (ActivityNotFoundException e)
      {
        // no camera app available
      }
    }
  }
  
  public void show()
  {
    if (this.theme == 0) {
      this.dialog = new Dialog(this.context);
    } else {
      this.dialog = new Dialog(this.context, this.theme);
    }
    this.dialog.setCanceledOnTouchOutside(true);
    // Feature 1 removes the title bar and must be requested before setContentView, or the window
    // throws.
    this.dialog.getWindow().requestFeature(1);
    // The reused view may still belong to an earlier dialog's window, and a view that has a parent
    // cannot be added again.
    if (this.contentView.getParent() != null) {
      ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
    }
    this.dialog.setContentView(this.contentView);
    Window window = this.dialog.getWindow();
    Display display = window.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.width = (1 * display.getWidth());
    layoutParams.height = ((int)(display.getHeight() * this.heightRatio));
    // Gravity 48 anchors the window to the top and 80 to the bottom.
    if (this.gravityTop) {
      layoutParams.gravity = 48;
    } else {
      layoutParams.gravity = 80;
    }
    if (this.animationRes != 0) {
      window.setWindowAnimations(this.animationRes);
    }
    if (this.dimAmount >= 0) {
      layoutParams.dimAmount = this.dimAmount;
    }
    // The edited attributes take effect only once written back to the window.
    window.setAttributes(layoutParams);
    this.dialog.show();
  }
  
  /** The form of show() that the map screens and dialogs call. */
  public void show2()
  {
    show();
  }
  
  /**
   * mode "onlyAlbum" or "onlyCamera" shows a single entry; null or any other value shows the top
   * row with both. The layout must contain every view id looked up below.
   */
  public void showPicker(final Activity activity, final Fragment fragment, final Uri uri, String mode)
  {
    if (this.theme == 0) {
      this.dialog = new Dialog(this.context);
    } else {
      this.dialog = new Dialog(this.context, this.theme);
    }
    this.dialog.setCanceledOnTouchOutside(true);
    this.dialog.getWindow().requestFeature(1);
    if (this.contentView.getParent() != null) {
      ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
    }
    this.dialog.setContentView(this.contentView);
    Window window = this.dialog.getWindow();
    Display display = window.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // Width is 80% of the display, e.g. 1080 gives 864; height and dim stay as the window's own.
    layoutParams.width = ((int)(display.getWidth() * 0.8D));
    if (this.gravityTop) {
      layoutParams.gravity = 48;
    } else {
      layoutParams.gravity = 80;
    }
    if (this.animationRes != 0) {
      window.setWindowAnimations(this.animationRes);
    }
    window.setAttributes(layoutParams);
    View closeView = this.contentView.findViewById(R.id.img_close);
    LinearLayout topLayout = (LinearLayout)this.contentView.findViewById(R.id.top);
    LinearLayout photographLayout = (LinearLayout)this.contentView.findViewById(R.id.linear_photograph);
    LinearLayout albumLayout = (LinearLayout)this.contentView.findViewById(R.id.linear_album);
    TextView onlyAlbumText = (TextView)this.contentView.findViewById(R.id.textOnlyAlbum);
    TextView onlyCameraText = (TextView)this.contentView.findViewById(R.id.textOnlyCamcar);
    if (mode != null)
    {
      if (mode.equals("onlyAlbum"))
      {
        // Visibility 8 is GONE and 0 is VISIBLE.
        topLayout.setVisibility(8);
        onlyAlbumText.setVisibility(0);
        onlyCameraText.setVisibility(8);
      }
      else if (mode.equals("onlyCamera"))
      {
        topLayout.setVisibility(8);
        onlyAlbumText.setVisibility(8);
        onlyCameraText.setVisibility(0);
      }
      else
      {
        topLayout.setVisibility(0);
        onlyAlbumText.setVisibility(8);
        onlyCameraText.setVisibility(8);
      }
    }
    else
    {
      topLayout.setVisibility(0);
      onlyAlbumText.setVisibility(8);
      onlyCameraText.setVisibility(8);
    }
    // This entry launches the pick directly, without the storage request that the album row makes.
    onlyAlbumText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PhotoPickerDialog.this.dismiss();
        AppState.externalActivityStarted = true;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        // A given fragment receives request code 1 instead of the activity.
        if (fragment != null)
        {
          fragment.startActivityForResult(intent, 1);
          return;
        }
        activity.startActivityForResult(intent, 1);
      }
    });
    closeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PhotoPickerDialog.this.dismiss();
      }
    });
    View.OnClickListener cameraListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The context cast requires an Activity; openCamera runs only when every requested
        // permission is granted.
        XXPermissions.with((Activity)PhotoPickerDialog.this.context).permission(Permission.Group.STORAGE).permission("android.permission.CAMERA").request(new OnPermission()
        {
          @Override
          public void hasPermission(boolean isAll)
          {
            if (isAll) {
              PhotoPickerDialog.this.openCamera(activity, fragment, uri);
            }
          }
          
          @Override
          public void noPermission(List<String> denied, boolean never)
          {
            // A permanent refusal cannot be asked again, so only the fixed toast shows; otherwise
            // the denied names go to PermissionToastUtils.
            if (never)
            {
              Toast.makeText(PhotoPickerDialog.this.context, "被永久拒绝授权，请手动授予权限", 0).show();
              return;
            }
            PermissionToastUtils.showPermissionDeniedToast(PhotoPickerDialog.this.context, denied);
          }
        });
      }
    };
    // The only-camera text asks for the same grants as the photograph entry.
    photographLayout.setOnClickListener(cameraListener);
    onlyCameraText.setOnClickListener(cameraListener);
    albumLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        XXPermissions.with((Activity)PhotoPickerDialog.this.context).permission(Permission.Group.STORAGE).request(new OnPermission()
        {
          @Override
          public void hasPermission(boolean isAll)
          {
            // The grant callback closes the picker and starts the same pick as the only-album
            // entry.
            PhotoPickerDialog.this.dismiss();
            AppState.externalActivityStarted = true;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.PICK");
            intent.setType("image/*");
            if (fragment != null)
            {
              fragment.startActivityForResult(intent, 1);
              return;
            }
            activity.startActivityForResult(intent, 1);
          }
          
          @Override
          public void noPermission(List<String> denied, boolean never)
          {
            if (never)
            {
              Toast.makeText(PhotoPickerDialog.this.context, "被永久拒绝授权，请手动授予权限", 0).show();
              return;
            }
            PermissionToastUtils.showPermissionDeniedToast(PhotoPickerDialog.this.context, denied);
          }
        });
      }
    });
    this.dialog.show();
  }
}
