// Stand-in for cn.unitid.liveness.FaceLivenessActivity, the face-liveness SDK's camera screen.
// The camera and the detection engine are a device that cannot be had here: the screen shows an
// empty preview area and never reports a detection on its own; onLivenessCompletion is the hook
// through which the engine reports an outcome.
package cn.unitid.liveness;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    /** Set once the engine has reported an outcome. */
    protected boolean mIsCompletion;
    private boolean previewing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        previewing = true;
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageCropMap) {
        mIsCompletion = true;
    }

    protected void stopPreview() {
        previewing = false;
    }
}
