/*
 * Configures and opens the face liveness capture screen. initialize2 passes appId and licenseFile
 * to FaceSDKManager. Each start call first rewrites the SDK's FaceConfig with one head
 * left-or-right action plus quality thresholds, then starts LCFaceLivenessActivity for a result
 * under the caller's request code. A lazily created singleton adds a 500 ms guard against repeated
 * clicks.
 */
package com.gardetia.smartcity.activities.facecheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.unitid.liveness.FaceConfig;
import cn.unitid.liveness.FaceSDKManager;
import cn.unitid.liveness.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动人脸认证
 */

public final class FaceLivenessLauncher {

    private static FaceLivenessLauncher instance;
    /**
     * Public and shared by every start. It is cleared and refilled on each configuration, so
     * repeated starts don't pile up entries.
     */
    public final static List<LivenessTypeEnum> livenessTypes = new ArrayList<LivenessTypeEnum>();
    public static String appId = "YOUR_FACE_LICENSE_ID";
    public static String licenseFile = "idl-license.face-android";
    public static FaceLivenessLauncher getInstance() {
        if (instance == null) {
            instance = new FaceLivenessLauncher();
        }
        return instance;
    }

    /**
     * Starts at the singleton's creation time, so a click within 500 ms of creating it already
     * counts as rapid.
     */
    long lastClickTime = System.currentTimeMillis();

    // 初始化
    public static void initialize2(Context context) {
        FaceSDKManager.getInstance().initialize(context, appId, licenseFile);
    }

    /**
     * 来源于 Activity
     *
     * @param activity
     */
    public static void startFromActivity(Activity activity, int requestCode) {
        applyFaceConfig();
        activity.startActivityForResult(new Intent(activity, LCFaceLivenessActivity.class), requestCode);
    }

    /**
     * 来源于 Fragment
     *
     * @param fragment
     */
    public static void startFromFragment(Fragment fragment, int requestCode) {
        applyFaceConfig();
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LCFaceLivenessActivity.class), requestCode);
    }

    /**
     * 检测防止快速点击
     */
    public boolean isRapidClick() {
        // A rejected click leaves the timestamp unchanged. With the last accepted click at 1000
        // ms, a call at 1300 returns true and a call at 1600 returns false and records 1600.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Takes the SDK's current config, changes it and sets it back before each launch.
     */
    private static void applyFaceConfig() {
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        livenessTypes.clear();
        livenessTypes.add(LivenessTypeEnum.HeadLeftOrRight);

        faceConfig.setLivenessTypeList(livenessTypes);
        faceConfig.setLivenessRandom(true);
        faceConfig.setBlurnessValue(0.5F);
        faceConfig.setBrightnessValue(40F);
        faceConfig.setCropFaceValue(400);
        faceConfig.setHeadPitchValue(10);
        faceConfig.setHeadRollValue(10);
        faceConfig.setHeadYawValue(10);
        faceConfig.setMinFaceSize(200);
        faceConfig.setNotFaceValue(0.6f);
        faceConfig.setOcclusionValue(0.5f);
        faceConfig.setCheckFaceQuality(true);

        faceConfig.setFaceDecodeNumberOfThreads(2);

        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
    }
}
