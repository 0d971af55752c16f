/*
 * Abstract BaseFunction that sets the activity's orientation both from the device sensor and from
 * two buttons. Sensor readings, active between start and stop, are sorted into four quadrants; a
 * change of quadrant switches the activity between sensor portrait and sensor landscape, and the
 * change button flips it by hand. Each switch posts talk event 14 (portrait) or 15 (landscape)
 * through TalkManager. A lock flag, toggled by the lock button or toggleScreenLock, freezes
 * sensor-driven changes and turns the change button into a toast; subclasses learn of it through
 * onScreenLockChange. init needs mElements filled in, because it attaches both click listeners.
 */
package com.lanvilio.callscreen.function;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 方向切换
 */
public abstract class OrientationFuction extends BaseFunction<OrientationFuction.Condition, OrientationFuction.Elements, OrientationFuction.Result> implements View.OnClickListener {

    private static final String TAG = "OrientationFuction";

    private Activity mActivity;
    private OrientationEventListener mOrientationEventListener;
    /**
     * The orientation last requested by this class; it starts as portrait whatever the screen
     * actually shows.
     */
    private boolean isLandscape;

    /**
     * Quadrant codes stored in mOrientation, not degrees.
     */
    private final int ORIENTATION_0 = 0;
    private final int ORIENTATION_90 = 1;
    private final int ORIENTATION_180 = 2;
    private final int ORIENTATION_270 = 3;

    /**
     * Lock state read by sensor callbacks, button clicks and doJob.
     */
    private AtomicBoolean mIsLock = new AtomicBoolean(false);

    /**
     * The last quadrant recognised from the sensor; readings in dead zones or while locked leave
     * it unchanged.
     */
    private int mOrientation = ORIENTATION_0;

    public OrientationFuction(Activity activity) {
        mActivity = activity;
        if (mOrientationEventListener == null) {
            // The listener is only created here; sensor callbacks begin after start() enables it.
            mOrientationEventListener = new OrientationEventListener(mActivity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    orientationChange(orientation);
                }
            };
        }
    }

    public void start() {
        mOrientationEventListener.enable();
    }

    public void stop() {
        mOrientationEventListener.disable();
    }

    public Boolean getIsLock() {
        return mIsLock.get();
    }

    @Override
    public void init() {
        mElements.changeOrientationBtn.setOnClickListener(this);
        mElements.lockOrientationBtn.setOnClickListener(this);
    }

    @Override
    public void doJob(int action, Callback<Result> callback) {
        // doJob never changes orientation; it only reports needFreshMenu, which is false while
        // locked and true otherwise, and the condition's orientation is only logged.
        Condition condition = getCondition();
        Result result = new Result();
        YLog.i(TAG, "doJob isLandscape : " + (condition.orientation == Configuration.ORIENTATION_LANDSCAPE));
        if (mIsLock.get()) {
            callback.onResult(result);
            return;
        }
        result.needFreshMenu = true;
        callback.onResult(result);
    }

    @Override
    public void onClick(View v) {
        if (v == mElements.changeOrientationBtn) {
            if (mIsLock.get()) {
                ToastUtil.toast(mActivity, R.string.tk_please_unlock);
                return;
            }

            // A manual flip does not update mOrientation, so the sensor reverses it only after the
            // device enters a different quadrant. For example, in an upright device (quadrant 0) a
            // tap goes to landscape, and portrait returns only after the device passes through 90
            // or 270 and back.
            isLandscape = !isLandscape;
            changeOrientation(isLandscape);
        } else if (v == mElements.lockOrientationBtn) {
            toggleScreenLock();
        }
    }

    public void toggleScreenLock() {
        mIsLock.set(!mIsLock.get());
        if (mIsLock.get()) {
            mElements.lockOrientationBtn.setBackgroundResource(mElements.screenlockRes);
        } else {
            mElements.lockOrientationBtn.setBackgroundResource(mElements.screenUnlockRes);
        }
        onScreenLockChange(mIsLock.get());
    }

    public abstract void onScreenLockChange(boolean isLock);


    private void orientationChange(int orientation) {
        // ORIENTATION_UNKNOWN readings are ignored. While locked, mOrientation is not updated
        // either, so after locking in quadrant 0, rotating to 90 and unlocking, the next reading
        // near 90 differs from the stored 0 and switches to landscape.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || mIsLock.get()) {
            return;
        }
        int oldOrientation = mOrientation;
        // Each quadrant is a 20-degree band with exclusive bounds: 355 and 5 map to 0, 95 maps to
        // 90, and 45, 350 or 80 fall in a dead zone and return without change.
        if (orientation > 350 || orientation < 10) {
            mOrientation = ORIENTATION_0;

        } else if (orientation > 80 && orientation < 100) {
            mOrientation = ORIENTATION_90;
        } else if (orientation > 170 && orientation < 190) {
            mOrientation = ORIENTATION_180;
        } else if (orientation > 260 && orientation < 280) {
            mOrientation = ORIENTATION_270;
        } else {
            return;
        }
        // Only a change of quadrant triggers a switch, so repeated readings in one band do
        // nothing.
        if (oldOrientation != mOrientation) {
            onScreenOrientationChange();
        }
    }


    private void onScreenOrientationChange() {
        // Quadrants 0 and 180 mean portrait, 90 and 270 mean landscape; the request is made only
        // when it differs from the current isLandscape, so no event is posted when nothing
        // changes.
        switch (mOrientation) {
            case ORIENTATION_0:
            case ORIENTATION_180:
                if (isLandscape) {
                    changeOrientation(false);
                }
                break;
            case ORIENTATION_270:
            case ORIENTATION_90:
                if (!isLandscape) {
                    changeOrientation(true);
                }
                break;
            default:
                break;

        }
    }

    private void changeOrientation(boolean isLandscapeNew) {
        if (isLandscapeNew) {
            // The SENSOR_ variants let the system pick either portrait or either landscape
            // direction from the sensor.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            TalkManager.getInstance().postTalkEvent(15, null);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            TalkManager.getInstance().postTalkEvent(14, null);
        }
        isLandscape = isLandscapeNew;
        YLog.i(TAG, "changeOrientation isLandscape : " + isLandscapeNew);
    }


    /**
     * doJob compares orientation with Configuration.ORIENTATION_LANDSCAPE, but only for its log
     * line.
     */
    public class Condition {
        public int orientation;
    }


    public class Elements {
        public Activity context;
        public ImageView changeOrientationBtn;
        public ImageView lockOrientationBtn;
        public int jump2LandscapeRes;
        public int jump2PortraitRes;
        /**
         * Background resources for the lock button in its locked and unlocked states, applied by
         * toggleScreenLock.
         */
        public int screenlockRes;
        public int screenUnlockRes;
    }


    public class Result {
        /**
         * Set to true by doJob only when the screen is not locked.
         */
        public boolean needFreshMenu = false;
        public int orientation;
    }


}
