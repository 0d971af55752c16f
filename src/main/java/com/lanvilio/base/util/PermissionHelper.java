package com.lanvilio.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions of a list of models in one request and reports when the
 * request is over. If finishActivityIfApplyFail is set, a refusal closes the activity instead.
 */
public class PermissionHelper {
    /**
     * onRequestPermissionsResult ignores every other code, so the activity can forward all results
     * here and other requests pass through untouched.
     */
    private static final int REQUEST_CODE = 0x3a1;

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }

    public static class PermissionModel {
        public final String permission;

        public PermissionModel(String permission) {
            this.permission = permission;
        }
    }

    public static class PermissionModelFactory {
        public static final PermissionModel PERMISSION_MODE_AUDIO = new PermissionModel(Manifest.permission.RECORD_AUDIO);
        public static final PermissionModel PERMISSION_MODE_CAMERA = new PermissionModel(Manifest.permission.CAMERA);

        /** The models need no context; kept for AppWrapper's start-up call. */
        public static void init(Context context) {
        }
    }

    private final Activity mActivity;
    private OnApplyPermissionListener mListener;
    /**
     * The default is true: a refusal closes the activity and the listener is not called.
     */
    private boolean mFinishActivityIfApplyFail = true;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mListener = listener;
    }

    public void setFinishActivityIfApplyFail(boolean finish) {
        mFinishActivityIfApplyFail = finish;
    }

    /**
     * Reports at once when everything is already granted; otherwise the answer comes through
     * onRequestPermissionsResult.
     */
    public void applyPermission(List<PermissionModel> models) {
        // Only permissions not yet granted are asked for, so a list already fully granted shows no
        // dialog.
        List<String> missing = new ArrayList<String>();
        for (PermissionModel model : models) {
            if (ContextCompat.checkSelfPermission(mActivity, model.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(model.permission);
            }
        }
        // An empty models list lands here too; the listener then runs at once, inside
        // applyPermission.
        if (missing.isEmpty()) {
            notifyDone();
            return;
        }
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty grantResults leaves allGranted true, so the listener is told that the request
        // is over.
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        // With the finish flag off, the listener is called even after a refusal and must check the
        // permissions itself.
        if (!allGranted && mFinishActivityIfApplyFail) {
            mActivity.finish();
            return;
        }
        notifyDone();
    }

    /**
     * The request goes through requestPermissions, so no activity result belongs to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void notifyDone() {
        if (mListener != null) {
            mListener.onAfterApplyAllPermission();
        }
    }
}
