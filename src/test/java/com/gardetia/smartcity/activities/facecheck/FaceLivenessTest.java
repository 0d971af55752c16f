package com.gardetia.smartcity.activities.facecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import cn.unitid.liveness.FaceStatusEnum;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The face liveness check as the registration screens start it (FaceLivenessLauncher): the screen
 * always answers RESULT_OK and carries the outcome in "success", "msg" and "data".
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessTest {

    /**
     * All four permissions are granted before each test so the screen starts without asking. The
     * refusal test then denies the camera again.
     */
    @Before
    public void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    private static LCFaceLivenessActivity openFromLauncher() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FaceLivenessLauncher.initialize2(caller);
        // Request code 5 must reach the liveness screen unchanged.
        FaceLivenessLauncher.startFromActivity(caller, 5);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LCFaceLivenessActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5, started.requestCode);
        return Robolectric.buildActivity(LCFaceLivenessActivity.class, started.intent).setup().get();
    }

    /**
     * Every outcome finishes the screen with RESULT_OK; success or failure is read only from the
     * extras.
     */
    private static Intent result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void collectedFaceIsReturnedAsBase64() {
        LCFaceLivenessActivity screen = openFromLauncher();
        assertFalse(screen.isFinishing());
        HashMap<String, String> crops = new HashMap<>();
        // The crop string is handed back unchanged as "data".
        crops.put("bestImage0", "aGVsbG8=");
        screen.onLivenessCompletion(FaceStatusEnum.OK, "", crops);
        Intent data = result(screen);
        assertTrue(data.getBooleanExtra("success", false));
        assertEquals("采集成功", data.getStringExtra("msg"));
        assertEquals("aGVsbG8=", data.getStringExtra("data"));
    }

    @Test
    public void timeoutAndBackEndTheCheckAsFailures() {
        LCFaceLivenessActivity timedOut = openFromLauncher();
        timedOut.onLivenessCompletion(FaceStatusEnum.Error_LivenessTimeout, "", new HashMap<String, String>());
        Intent data = result(timedOut);
        assertFalse(data.getBooleanExtra("success", true));
        assertEquals("采集超时", data.getStringExtra("msg"));
        // A failed check carries no "data".
        assertEquals(null, data.getStringExtra("data"));

        LCFaceLivenessActivity cancelled = openFromLauncher();
        cancelled.onBackPressed();
        assertEquals("用户取消", result(cancelled).getStringExtra("msg"));
    }

    @Test
    public void refusedPermissionEndsTheCheck() {
        // With the camera denied, the screen has to ask at start, which starts Android's
        // permission request for result.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        LCFaceLivenessActivity screen = openFromLauncher();
        // Android's permission screen answers: the camera is refused.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // -1 and 0 are PERMISSION_DENIED and PERMISSION_GRANTED: only the camera is refused,
            // every other asked permission is granted.
            answers[i] = Manifest.permission.CAMERA.equals(asked[i]) ? -1 : 0;
        }
        // The answer is fed back the way Android delivers a permission result, so the screen's
        // permission callback runs.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
        Intent data = result(screen);
        assertFalse(data.getBooleanExtra("success", true));
        assertEquals("授权失败", data.getStringExtra("msg"));
    }
}
