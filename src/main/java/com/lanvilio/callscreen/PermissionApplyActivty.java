/*
 * Asks for audio and camera permissions through PermissionHelper when created, and on Android M
 * and later checks notification policy access, opening the system settings screen for it when
 * missing. Results from that screen and from permission prompts are forwarded to the helper, and
 * the policy access is then read again into mEnableSetStreamVolume, which isEnableSetStreamVolume
 * exposes.
 */
package com.lanvilio.callscreen;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.lanvilio.base.YlCompatActivity;
import com.lanvilio.base.util.PermissionHelper;
import com.lanvilio.base.util.YLog;

import java.util.ArrayList;
import java.util.List;

public class PermissionApplyActivty extends YlCompatActivity implements PermissionHelper.OnApplyPermissionListener {

    public static final int REQ_CODE = 200;
    protected NotificationManager notificationManager;
    private PermissionHelper mPermissionHelper;
    /**
     * Below Android M this stays true; otherwise it follows notification policy access.
     */
    private boolean mEnableSetStreamVolume = true;

    @Override
    public void onCreateCustom(Bundle savedInstanceState) {
        super.onCreateCustom(savedInstanceState);
        setContentView(R.layout.tk_activity_permission_apply);
        List<PermissionHelper.PermissionModel> list = new ArrayList<>();
        list.add(PermissionHelper.PermissionModelFactory.PERMISSION_MODE_AUDIO);
        list.add(PermissionHelper.PermissionModelFactory.PERMISSION_MODE_CAMERA);
        getPermissionHelper().applyPermission(list);
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mEnableSetStreamVolume = notificationManager.isNotificationPolicyAccessGranted();
            if (!mEnableSetStreamVolume) {
                getDoNotDisturb();
            }
        }
    }

    /**
     * Its result returns to onActivityResult under REQ_CODE.
     */
    private void getDoNotDisturb() {
        // 单独弹出授权界面
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        startActivityForResult(intent, REQ_CODE);
    }


    /**
     * Built lazily with this activity as listener, and set so that a refused permission does not
     * finish the activity.
     */
    public PermissionHelper getPermissionHelper() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionHelper(this);
            mPermissionHelper.setOnApplyPermissionListener(this);
            mPermissionHelper.setFinishActivityIfApplyFail(false);
        }
        return mPermissionHelper;
    }

    public boolean isEnableSetStreamVolume() {
        return mEnableSetStreamVolume;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YLog.i(CallActivity.TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode + "data=" + (data == null ? "null" : data.toString()));
        // Forwarded to the helper first, then policy access is read again, since the user may have
        // changed it in the settings screen.
        getPermissionHelper().onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mEnableSetStreamVolume = notificationManager.isNotificationPolicyAccessGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAfterApplyAllPermission() {

    }

    @Override
    public void println(String msg) {

    }
}
