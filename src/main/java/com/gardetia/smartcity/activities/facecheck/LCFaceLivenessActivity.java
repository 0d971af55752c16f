/*
 * Wraps the library's FaceLivenessActivity as a full-screen capture page. Each outcome it handles
 * goes through finishDetection, which sets RESULT_OK with "success", "msg" and "data" extras and
 * finishes. Callers therefore tell outcomes apart by the "success" extra, not by the result code.
 */
package com.gardetia.smartcity.activities.facecheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.unitid.liveness.FaceLivenessActivity;
import cn.unitid.liveness.FaceStatusEnum;

import com.hjq.permissions.b_2;
import com.hjq.permissions.c_2;
import com.hjq.permissions.e_2;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.HashMap;
import java.util.List;

public class LCFaceLivenessActivity extends FaceLivenessActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so both window settings
        // come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Given both permission names and a callback. The boolean override ends capture as failed
        // when its flag is false. The list override shows a fixed toast when doNotAskAgain is set,
        // and otherwise one built from the returned permissions.
        e_2.a(this)
                .a(c_2.a_2.d)
                .a("android.permission.READ_PHONE_STATE")
                .a("android.permission.CAMERA")
                .a(new b_2() {

                    @Override
                    public void a(boolean granted) {
                        if (!granted) {// 授权失败
                            finishDetection(false, "授权失败", null);
                        }
                    }

                    @Override
                    public void a(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            Toast.makeText(LCFaceLivenessActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                        } else {
                            PermissionToastUtils.showPermissionDeniedToast(LCFaceLivenessActivity.this, permissions);
                        }
                    }
                });
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        super.onLivenessCompletion(status, message, base64ImageCropMap);

        // 成功采集
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            stopPreview();
            try {
                // If the map is null, the failure is only logged and the screen stays open with no
                // result set.
                String base64 = base64ImageCropMap.get("bestImage0");
                finishDetection(true, "采集成功", base64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            finishDetection(false, "采集超时", null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches super, so it always returns a failed result instead of just closing.
        finishDetection(false,"用户取消",null);
    }

    final void finishDetection(boolean success, String message, String data) {
        Intent intent = new Intent();
        intent.putExtra("success", success);
        intent.putExtra("msg", message);
        intent.putExtra("data", data);//base64
        // RESULT_OK is used for failures as well.
        setResult(RESULT_OK, intent);
        finish();
    }
}
