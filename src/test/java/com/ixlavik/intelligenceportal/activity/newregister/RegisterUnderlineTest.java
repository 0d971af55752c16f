/*
 * Robolectric tests for the offline registration ways against a LocalServer on port 80. In the
 * photo way (register_type 8), the camera screen runs on ShadowCamera and receives a generated
 * JPEG through its picture callback. Its result goes back to the registration screen, which
 * uploads the photo and opens the identity form with the photo id. The form saves that id, and the
 * SMS step then ends on the review notice, which leads to login. Other tests check the left
 * rotation of a camera frame, touch handling on the clip view, and the configured service-windows
 * page. smsStep is shared with finish, which cancels the countdown Timer that test leaves running.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.module;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.tap;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.text;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.CameraBitmapUtils;
import com.ixlavik.intelligenceportal.utils.clippic.ClipImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Offline registration: a photo of the user holding the ID card is taken with the camera screen,
 * uploaded, and the identity form follows; the other offline way is the page of service windows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterUnderlineTest {

    @Before
    public void clearConfiguration() {
        // Clearing here and again in finish keeps the pic_minsize and offline-page settings
        // confined to the test that sets them.
        IpApplication.moduleCache.clear();
        RegisterTesting.onMainThread();
    }

    /**
     * Set only by the SMS-step test; it stays null otherwise, and finish then skips the timer.
     */
    private RegisterOnLineThirdActivity smsStep;

    /** The SMS step's countdown is a Timer that this way's success leaves running for three minutes. */
    @After
    public void finish() throws Exception {
        // Outstanding requests are finished before the timer is cancelled and the cache cleared.
        CityTesting.finishRequests();
        if (smsStep != null) {
            // The Timer is private, so reflection reads it; cancel stops its thread so it does not
            // outlast the test.
            Field timer = RegisterOnLineThirdActivity.class.getDeclaredField("countdownTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(smsStep)).cancel();
        }
        IpApplication.moduleCache.clear();
    }

    /**
     * CameraInfo with only its facing set, which is all ShadowCamera.addCameraInfo needs here.
     */
    private static Camera.CameraInfo camera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    /** A frame as the camera hands it: a JPEG of a busy scene. */
    private static byte[] frame() {
        // A 640 by 480 frame of random opaque colours: the OR sets alpha to 0xFF over 24 random
        // bits, and seed 7 makes the JPEG bytes the same on every run.
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                scene.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        scene.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    @Test
    public void photoIsTakenUploadedAndTheIdentityFormFollows() throws Exception {
        // the smallest photo the backend takes, in KB (Robolectric's bitmaps encode to a few bytes)
        module("pic_minsize", "0", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RegisterUnderlineActivity screen = Robolectric.buildActivity(RegisterUnderlineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterUnderlineActivity.class)
                        .putExtra("register_type", 8)).setup().get();
        assertEquals("手持身份证照片认证", text(screen, R.id.text_title));
        // Uploading before any photo exists only shows a toast.
        tap(screen.findViewById(R.id.btn_upload));
        assertEquals("请先拍照或者从相册选取照片", ShadowToast.getTextOfLatestToast());

        tap(screen.findViewById(R.id.btn_takephoto));
        // Robolectric records a start for result in both its started list and its for-result list,
        // so both getters see this one start; request code 4 is used again when the result is
        // delivered.
        ShadowActivity.IntentForResult shoot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(4, shoot.requestCode);
        assertEquals(TakePhotoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK));
        // Camera id 1 faces front. getLastOpenedCameraId returns 1, which equals
        // CAMERA_FACING_FRONT, so the screen opened the front camera.
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        TakePhotoActivity photo = Robolectric.buildActivity(TakePhotoActivity.class, shoot.intent).setup().get();
        // Called by hand with the screen's own holder; here this opens the camera and starts the
        // preview.
        photo.surfaceCreated(photo.surfaceHolder);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.btn_open).getVisibility());
        assertTrue(shadowOf(photo.camera).isPreviewing());

        tap(photo.findViewById(R.id.takephoto));
        assertTrue(shadowOf(photo.camera).hasRequestedAutoFocus());
        // Reports a successful focus, then hands the generated frame straight to the screen's
        // picture callback as the shot.
        shadowOf(photo.camera).invokeAutoFocusCallback(true, photo.camera);
        photo.pictureCallback.onPictureTaken(frame(), photo.camera);
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Intent taken = shadowOf(photo).getResultIntent();
        // The photo was written to the file named in picPath, and the flag records that the front
        // camera took it.
        assertTrue(new File(taken.getStringExtra("picPath")).length() > 0);
        assertTrue(taken.getBooleanExtra("isPreCamera", false));

        // Delivers the result under the original request, as onActivityResult would receive it.
        shadowOf(screen).receiveResult(shoot.intent, Activity.RESULT_OK, taken);
        assertEquals("重新拍照", text(screen, R.id.btn_takephoto));
        try (LocalServer server = new LocalServer(80)) {
            // The reply's body "pic-9" becomes the form's underLinePicId.
            server.answer("/user/photo/regist", body -> "{\"code\":10000,\"msg\":\"ok\",\"body\":\"pic-9\"}");
            tap(screen.findViewById(R.id.btn_upload));
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /user/photo/regist"));
            Intent form = shadowOf(screen).getNextStartedActivity();
            assertEquals(RegisterOnLineSecondActivity.class.getName(), form.getComponent().getClassName());
            assertEquals(8, form.getIntExtra("register_type", -1));
            assertEquals("pic-9", form.getStringExtra("underLinePicId"));
        }
    }

    /**
     * Distinct opaque colours a to f let each output pixel be traced back to its source. With the
     * crop equal to the screen, nothing is cut, and output pixel (x, y) comes from source pixel (2
     * - y, x): (0, 1) is b from (1, 0).
     */
    @Test
    public void frontCameraFrameIsRotatedLeft() {
        // the whole 2x3 screen is the crop box; the frame comes 3 wide and 2 high
        CameraBitmapUtils.screenRect = new Rect(0, 0, 2, 3);
        CameraBitmapUtils.cropRect = new Rect(0, 0, 2, 3);
        int a = 0xFF000001, b = 0xFF000002, c = 0xFF000003, d = 0xFF000004, e = 0xFF000005, f = 0xFF000006;
        Bitmap turned = CameraBitmapUtils.rotateBitmapLeft(
                Bitmap.createBitmap(new int[] {a, b, c, d, e, f}, 3, 2, Bitmap.Config.ARGB_8888));
        // a b c / d e f turned left is c f / b e / a d
        assertEquals(2, turned.getWidth());
        assertEquals(3, turned.getHeight());
        int[] pixels = new int[6];
        // Stride 2 reads the 2-wide result row by row into six slots.
        turned.getPixels(pixels, 0, 2, 0, 0, 2, 3);
        assertArrayEquals(new int[] {c, f, b, e, a, d}, pixels);
    }

    @Test
    public void doubleTapOnThePhotoZoomsAndASingleTapOpensTheChooser() {
        RegisterUnderlineActivity screen = Robolectric.buildActivity(RegisterUnderlineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterUnderlineActivity.class)
                        .putExtra("register_type", 8)).setup().get();
        // Lets the screen's posted setup run before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        ClipImageView photo = screen.findViewById(R.id.clipImg);
        // Times come from SystemClock, which the paused clock controls; the taps at t and t + 100
        // ms fall within a double-tap window.
        long t = SystemClock.uptimeMillis();
        for (long down : new long[] {t, t + 100}) {
            photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 50, 0));
            // a focusable chooser open now would take the second tap
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }
        // After a second of simulated time, the zoom to scale 2 is done and still no chooser has
        // opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2f, photo.getScale(), 0.001f);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The clock moved during the idle, so the single tap takes a fresh time.
        t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // The idle passes the double-tap wait, so the lone tap counts as a single tap and opens
        // the chooser without changing the scale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(2f, photo.getScale(), 0.001f);
    }

    /**
     * The photo id arrives both as "id" and as "underLinePicId"; the save request sends it as id,
     * and the SMS intent forwards underLinePicId.
     */
    @Test
    public void identityFormOfThePhotoWaySendsThePhotosId() throws Exception {
        RegisterOnLineSecondActivity form = Robolectric.buildActivity(RegisterOnLineSecondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterOnLineSecondActivity.class)
                        .putExtra("id", "pic-9").putExtra("register_type", 8).putExtra("underLinePicId", "pic-9"))
                .setup().get();
        assertEquals("手持身份证照片认证", text(form, R.id.text_title));
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/user/photo/save", body -> "{\"code\":10000,\"msg\":\"ok\"}");
            RegisterTesting.type(form, R.id.edit_under_name, "张三");
            RegisterTesting.type(form, R.id.edit_under_sfz, "32010219900101123X");
            RegisterTesting.type(form, R.id.edit_under_tel, "18612345678");
            ((android.widget.CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
            tap(form.findViewById(R.id.btn_next));
            waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
            assertTrue(server.requests.get(0), server.requests.get(0).contains("id=pic-9"));
            Intent sms = shadowOf(form).getNextStartedActivity();
            assertEquals(RegisterOnLineThirdActivity.class.getName(), sms.getComponent().getClassName());
            assertEquals("pic-9", sms.getStringExtra("underLinePicId"));
        }
    }

    @Test
    public void smsStepOfThePhotoWayEndsOnTheReviewNotice() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/sms/sendCode", body -> "{\"code\":10000,\"msg\":\"ok\"}");
            server.answer("/user/regist/smscode/verify", body -> "{\"code\":10000,\"msg\":\"ok\"}");
            RegisterOnLineThirdActivity sms = Robolectric.buildActivity(RegisterOnLineThirdActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RegisterOnLineThirdActivity.class)
                            .putExtra("register_type", 8).putExtra("register_tel", "18612345678")
                            .putExtra("id", "pic-9")).setup().get();
            // Kept so finish can cancel this screen's countdown Timer.
            smsStep = sms;
            // Waits for the send the screen makes on opening, which includes an smsUse field.
            waitFor(() -> server.requests.size() == 1);
            assertTrue(server.requests.get(0), server.requests.get(0).contains("smsUse="));
            RegisterTesting.type(sms, R.id.edit_code, "246810");
            tap(sms.findViewById(R.id.btn_next));
            waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
            Intent notice = shadowOf(sms).getNextStartedActivity();
            // In the photo way, a verified code leads to the review notice instead of the password
            // step.
            assertEquals(RegisetrUnderTipActivity.class.getName(), notice.getComponent().getClassName());

            RegisetrUnderTipActivity tip = Robolectric.buildActivity(RegisetrUnderTipActivity.class, notice)
                    .setup().get();
            assertEquals("手持身份证照片认证", text(tip, R.id.text_title));
            tap(tip.findViewById(R.id.btn_done));
            // The done button opens the login screen of this package and finishes the notice.
            assertEquals(com.ixlavik.intelligenceportal.activity.login.LoginActivity.class.getName(),
                    shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
            assertTrue(tip.isFinishing());
        }
    }

    @Test
    public void serviceWindowsPageIsTheConfiguredOne() {
        // Only the URL is configured, with no value; the page must load exactly that URL in its
        // WebView.
        module("key_offline_register", null, "https://portal.example:13002/offline.html");
        OffLineWebActivity page = Robolectric.buildActivity(OffLineWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OffLineWebActivity.class)).setup().get();
        assertEquals("线下网点认证", text(page, R.id.text_title));
        assertEquals("https://portal.example:13002/offline.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
