/*
 * Popup offering camera, gallery or cancel for choosing a photo. Unlike BasePopupWindow, it does
 * not dim the host window. Each choice records selectedAction and closes the popup. Both capture
 * paths start an activity for result with request code 101, so the host tells them apart by
 * reading selectedAction. For the camera, filePath is set to a new file under ApiUrls.baseDir, and
 * that file is passed as the camera's output so the host knows where the photo lands.
 */
package com.selrotra.bspaymentplaformsdk.view.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoWayPopupWindow extends PopupWindow {

    private static final String TAG = "";

    private View contentView;
    private TextView cameraText;
    private TextView galleryText;
    private TextView cancelText;
    private Activity activity;

    /**
     * Holds "cancel", "medear" or "select", matching the last choice made.
     */
    public String selectedAction = "cancel";
    /**
     * Starts as the caller's path; a camera choice replaces it with the new capture file.
     */
    public String filePath = null;

    public PhotoWayPopupWindow(final Activity context, String imgFile) {
        super(context);
        this.activity = context;
        this.filePath = imgFile;

        // 获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        // 把布局转换为view树
        View view = inflater.inflate(R.layout.bs_common_activity_photoway, null);
        // 然后设置当前的contentView
        setContentView(view);

        // Tapping this view counts as a cancel, like the cancel button.
        contentView = view.findViewById(R.id.rel_photoway_view);
        cameraText = view.findViewById(R.id.txv_photoway_camera);
        galleryText = view.findViewById(R.id.txv_photoway_gallery);
        cancelText = view.findViewById(R.id.txv_photoway_cancel);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 可获取焦点，点击外部可关闭
        setFocusable(true);
        // Together with focusability and the background drawable, this lets a tap outside the
        // popup close it.
        setOutsideTouchable(true);

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bs_drawable_trans));

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = "cancel";
                dismiss();
            }
        });

        cameraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = "medear";
                // Assigned before launch so the host can read it when the result arrives.
                filePath = ApiUrls.baseDir + "/" + new SimpleDateFormat("").format(new Date()) + "_APPEAL.jpg";
                if (Build.VERSION.SDK_INT > 8) {//拍照
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String Sdpath = filePath;
                    // Keeps the text before the last slash, which is the directory part; for
                    // example "/a/b/x.jpg" gives "/a/b".
                    Sdpath = Sdpath != null && !"".equals(Sdpath) ? Sdpath.substring(0, Sdpath.lastIndexOf("/")) : "";
                    File dir = new File(Sdpath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(filePath);
                    // A failure here is only printed, and the camera is still launched with this
                    // file as its output.
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On Android N and above the file is shared through a content URI. The
                        // authority, the package name plus ".fileprovider", must match a
                        // FileProvider declared by the app.
                        Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    } else {
                        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    }
                    it.putExtra("android.intent.extra.videoQuality", 101);//输出质量
                    // If no app can take pictures, nothing is launched, but selectedAction stays
                    // "medear" and the popup still closes.
                    if (it.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(it, 101);
                    }
                }

                dismiss();
            }
        });
        galleryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = "select";//相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // Limits the pick to images in external media storage.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    // A chooser lets the user pick which gallery app handles the request.
                    activity.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 101);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(activity, "Please install a File Manager");
                }

                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = "cancel";
                dismiss();
            }
        });
    }
}
