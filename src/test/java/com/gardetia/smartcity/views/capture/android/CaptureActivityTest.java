package com.gardetia.smartcity.views.capture.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.views.capture.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class CaptureActivityTest {

    /** A camera preview frame (luminance plane, then the chroma half) showing the matrix. */
    private static byte[] frame(BitMatrix m) {
        int w = m.getWidth();
        int h = m.getHeight();
        // Frame size is w*h luminance bytes plus w*h/2 chroma bytes. For 200x200 that is 60000.
        // The chroma part stays zero; only the luminance plane carries the picture.
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A set matrix bit is a dark module (0). A clear bit is white (255).
                yuv[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void scannedCodeIsHandedBackToTheCallerAsScanResult() throws Exception {
        Activity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        BitMatrix blank = new BitMatrix(200, 200);
        // An all-white frame must leave the scanner running.
        CameraManager.get().feed(frame(blank), 200, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a frame with no code keeps the scanner open", activity.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("https://m.smartcity.example/pay?id=42", BarcodeFormat.QR_CODE, 240, 240);
        CameraManager.get().feed(frame(code), 240, 240);
        // Idling runs the result the decoder posts to the main thread, and that result finishes
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://m.smartcity.example/pay?id=42", shadow.getResultIntent().getStringExtra("scanResult"));
    }
}
