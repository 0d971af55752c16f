/*
 * Runs the shared start-up of the call screen: it asks for audio and camera permissions, and after
 * they are handled it checks Do Not Disturb (notification policy) access. The PermissionHelper is
 * built once per activity and reports back to this activity. Its onAfterApplyAllPermission
 * callback starts the check, and a dialog is shown if access is missing. onActivityResult ends the
 * call whenever access is still missing on return, and so does the dialog's cancel button. The
 * check needs notificationManager, so it must run after onCreateCustom.
 */
package com.lanvilio.callscreen;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanvilio.base.YlCompatActivity;
import com.lanvilio.base.util.PermissionHelper;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCallActivity extends YlCompatActivity implements PermissionHelper.OnApplyPermissionListener {

    /**
     * Set in onCreateCustom; isNotificationPolicyAccessGranted dereferences it on Android N and
     * later, so that check must not run before creation.
     */
    protected NotificationManager notificationManager;

    @Override
    public void onCreateCustom(Bundle savedInstanceState) {
        super.onCreateCustom(savedInstanceState);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both permissions go through one apply call; once the helper reports them all handled,
        // onAfterApplyAllPermission continues with the Do Not Disturb check.
        List<PermissionHelper.PermissionModel> permissionModels = new ArrayList<>();
        permissionModels.add(PermissionHelper.PermissionModelFactory.PERMISSION_MODE_AUDIO);
        permissionModels.add(PermissionHelper.PermissionModelFactory.PERMISSION_MODE_CAMERA);
        getPermissionHelper().applyPermission(permissionModels);
    }

    private PermissionHelper mPermissionHelper;

    /**
     * Built lazily, once per activity, with this activity as listener, so results forwarded from
     * onActivityResult and onRequestPermissionsResult reach onAfterApplyAllPermission.
     */
    public PermissionHelper getPermissionHelper() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionHelper(this);
            mPermissionHelper.setOnApplyPermissionListener(this);
            mPermissionHelper.setFinishActivityIfApplyFail(false);
        }
        return mPermissionHelper;
    }

    @Override
    public void onAfterApplyAllPermission() {
        //申请完所有权限，判断是否拿到请求勿扰权限
        if (!isNotificationPolicyAccessGranted()) {
            applyNotificationPolicyPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YLog.i(CallActivity.TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode + "data=" + (data == null ? "null" : data.toString()));
        getPermissionHelper().onActivityResult(requestCode, resultCode, data);
        // Runs for every request code, not just the settings screen: if access is still missing on
        // return, the call is hung up and the screen closed, so the user cannot stay in the call
        // without granting it.
        if (!isNotificationPolicyAccessGranted()) {
            CallManager.getInstance().hangUp();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Preference flag that defaults to true; once it is stored as false,
     * isNotificationPolicyAccessGranted answers true without asking the system, so the dialog is
     * not raised again.
     */
    private static final String ID_IS_NEED_DISTURB_PERMISSION = "ID_IS_NEED_DISTURB_PERMISSION";

    private static int REQUEST_CODE_NOTIFICATION_POLICY_ACCESS = 200;

    /**
     * 申请请勿扰权限
     */
    protected void applyNotificationPolicyPermission() {
        // With on-hook set, no dialog is shown and the call continues without the access.
        if (SettingsManager.getInstance().getOnHook()) {
            return;
        }
        // Below N nothing is shown, which matches isNotificationPolicyAccessGranted always
        // answering true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            @SuppressLint("InflateParams") TextView contentView = (TextView) View.inflate(this, com.lanvilio.base.R.layout.bs_dialog_permission_text, null);
            contentView.setText(getString(com.lanvilio.base.R.string.bs_apply_permission_tip, AppWrapper.getString(R.string.permission_access_notification_policy)));
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(com.lanvilio.base.R.string.bs_apply_permission)
                    .setView(contentView)
                    .setPositiveButton(com.lanvilio.base.R.string.bs_to_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                // The outcome comes back through onActivityResult with request
                                // code 200.
                                startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_POLICY_ACCESS);
                            } catch (Exception e) {
                                //出现异常，说明没有找到这个Activity
                                SharedPreferencesHelper.getInstance().putBoolean(ID_IS_NEED_DISTURB_PERMISSION, false);
                            }
                        }
                    })
                    .setNegativeButton(com.lanvilio.base.R.string.bs_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling ends the call according to its direction: an incoming
                            // call is refused and any other call is hung up, then the screen
                            // closes.
                            if (CallManager.getInstance().isIncoming()) {
                                CallManager.getInstance().refuse();
                            } else {
                                CallManager.getInstance().hangUp();
                            }
                            finish();
                        }
                    });
            // Not cancelable, so the dialog can only be left through one of its two buttons.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    protected boolean isNotificationPolicyAccessGranted() {
        // && binds tighter than ?:, so both conditions gate the system query. Example: on N with
        // the flag unset (default true), the system's answer is returned; below N, or after the
        // flag was stored false, the result is true whatever the system state.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && SharedPreferencesHelper.getInstance().getBoolean(ID_IS_NEED_DISTURB_PERMISSION, true)
                ? notificationManager.isNotificationPolicyAccessGranted()
                : true;
    }

}
