package com.gardetia.smartcity.views.capture.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.views.capture.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * The QR code scanner: decodes the camera's preview frames with zxing until one holds a code, then
 * hands the code's text back to the caller as the "scanResult" extra with RESULT_OK.
 */
public class CaptureActivity extends BaseActivity implements CameraManager.FrameCallback {
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setGravity(Gravity.CENTER);
        setContentView(hint);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is held only between resume and pause.
        CameraManager.get().open();
        // Asks for one frame; onFrame asks for the next only while no code has been found.
        CameraManager.get().requestFrame(this);
    }

    @Override
    public void onPause() {
        CameraManager.get().close();
        super.onPause();
    }

    @Override
    public void onFrame(byte[] yuv, int width, int height) {
        String text = decode(yuv, width, height);
        if (text == null) {
            // No code in this frame: ask for another.
            CameraManager.get().requestFrame(this);
            return;
        }
        Intent data = new Intent();
        data.putExtra("scanResult", text);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** The code's text, or null when the frame holds no readable code. */
    private String decode(byte[] yuv, int width, int height) {
        try {
            // Scans the whole frame (crop from 0,0 at full size) without mirroring it.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs whether or not decoding succeeded, so no reader state carries over into the
            // next frame.
            reader.reset();
        }
    }
}
