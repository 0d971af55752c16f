package com.lanvilio.media.android;

import static org.junit.Assert.assertEquals;

import com.lanvilio.media.VideoCaptureSource;
import com.lanvilio.media.VideoCaptureSourceFactory;
import com.lanvilio.media.VideoMediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Media: a camera's facing comes from its name and turns the screen's orientation into the captured one. */
@RunWith(RobolectricTestRunner.class)
public class VideoCaptureSourceAndroidTest {

    @Test
    public void frontCameraAddsAndBackCameraSubtractsItsMounting() {
        List<Integer> sent = new ArrayList<>();
        // The facing is read from the "Facing front" part of the name.
        assertEquals(VideoCaptureSourceAndroid.CAMERA_FACING_FRONT, camera("Camera 1, Facing front", 270, sent).camera_facing);
        // Front camera: mounting 270 + screen 90 = 360, which is sent as 0.
        camera("Camera 1, Facing front", 270, sent).updateCapturedOrientation(90);
        // Back camera: mounting 90 − screen 270 = −180, which is sent as 180.
        camera("Camera 0, Facing back", 90, sent).updateCapturedOrientation(270);
        VideoCaptureSourceAndroid external = camera("USB camera", 90, sent);
        // A name without a facing gets CAMERA_MAX_NUM, and its orientation is passed on unchanged
        // (45 stays 45).
        assertEquals(VideoCaptureSourceAndroid.CAMERA_MAX_NUM, external.camera_facing);
        external.updateCapturedOrientation(45);
        assertEquals("[0, 180, 45]", sent.toString());
    }

    /**
     * Any exception passes, because the conference cannot be created here.
     */
    @Test(expected = Exception.class)
    public void conferenceTheMediaEngineCannotCreateFails() throws Exception {
        VideoMediaManager.getInstance().createConference(3);
    }

    private static VideoCaptureSourceAndroid camera(String url, int mounting, final List<Integer> sent) {
        VideoCaptureSourceFactory.VideoCaptureSourceDescribe describe = new VideoCaptureSourceFactory.VideoCaptureSourceDescribe();
        describe.url = url;
        // The mounting angle is carried in capture_cap.orientation.
        describe.capture_cap.orientation = mounting;
        VideoCaptureSourceAndroid camera = new VideoCaptureSourceAndroid(describe);
        // the capture device records the orientation it is given
        camera.setVideoCaptureSource(new VideoCaptureSource(describe) {
            @Override
            public int updateCapturedOrientation(int orientation) {
                sent.add(orientation);
                return 0;
            }
        });
        return camera;
    }
}
