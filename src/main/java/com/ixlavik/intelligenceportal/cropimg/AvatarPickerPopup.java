/*
 * Builds a focusable popup over the given Activity that offers two ways to get an avatar image:
 * the camera, which is told to write its photo to imgUri, or the system image picker. Each choice
 * dismisses the popup, sets AppState.launchedForResult and starts an activity for a result, with
 * request code 6 for the camera and 1 for the picker, which the Activity's result handling must
 * tell apart. Releasing a touch above the inner panel also closes it.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppState;

import java.io.File;

/**
 * 修改头像弹出框
 */
public final class AvatarPickerPopup extends PopupWindow {
    
    private View contentView;
    
    private AvatarPickerPopup() {}
    
    private static AvatarPickerPopup instance = null;
    
    /**
     * 修改头像弹出框
     * @param activity Activity
     * @param imgUri Uri
     */
    public AvatarPickerPopup(final Activity activity, final Uri imgUri) {
        // The Activity supplies the popup's context and inflater and receives both results; imgUri
        // is read only by the camera option.
        super(activity);
        // 引入窗口配置文件
        contentView = 
                ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.popuwindow_pic, null);
        // x键关闭窗口
        final View closeView = (View) contentView.findViewById(R.id.img_close);
        final LinearLayout photographLayout = (LinearLayout) contentView.findViewById(R.id.linear_photograph);
        final LinearLayout albumLayout = (LinearLayout) contentView.findViewById(R.id.linear_album);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        photographLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                dismiss();
                AppState.launchedForResult = true;
                // The camera is launched only when external storage reports MEDIA_MOUNTED;
                // otherwise the click just closes the popup and sets the flag.
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // Takes the directory part of the target path, e.g. /a/b/avatar.jpg gives
                        // /a/b, and creates it if missing so the camera can write there; a path
                        // with no slash makes lastIndexOf return -1 and substring throw, which
                        // this catch does not handle.
                        String storageDir = imgUri.getPath().substring(0,imgUri.getPath().lastIndexOf("/"));
                        File file=new File(storageDir); 
                        if(!file.exists()) {
                            file.mkdirs();
                        }
                        intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        // With EXTRA_OUTPUT set, the camera writes the full image to imgUri rather
                        // than returning it in the result Intent.
                        activity.startActivityForResult(intent, 6);
                    } catch (ActivityNotFoundException e) {
                        // 没有可用的相机应用，忽略
                    }
                }
            }           
        });
        
        albumLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
                AppState.launchedForResult = true;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 1);
            }
        });      
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mystyle);
        // Translucent black backdrop behind the content view.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                // Compares the release point with the top of pop_layout inside the content view:
                // with a top of 300 px, lifting at y=120 dismisses, at y=400 does nothing.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
