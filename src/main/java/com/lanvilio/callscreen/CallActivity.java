/*
 * Hosts the call screen. It reads CallParams from each launch or new intent and hands them to a
 * single MainCallFragment found by tag or newly added, which starts the call. Lifecycle callbacks
 * track static showing/active state and register and release headset, Bluetooth and network
 * listeners while visible, and they stop TalkingService. Key events, including Home presses caught
 * from the system-dialogs broadcast, are routed through a list of key listeners registered by
 * fragments. If native init is missing at creation, the activity finishes at once and every later
 * callback returns early.
 */
package com.lanvilio.callscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.notifier.BluetoothNotifier;
import com.lanvilio.common.notifier.HeadsetNotifier;
import com.lanvilio.common.notifier.NetworkNotifier;

import java.util.ArrayList;

public class CallActivity extends BaseCallActivity implements
        Handler.Callback, BaseTalkingStatisticsFragment.KeyRegister,
        BluetoothNotifier.BluetoothListener, HeadsetNotifier.HeadsetListener,
        NetworkNotifier.NetworkStateListener {
    private static final int MSG_NETWORK_ERROR_DIALOG = 106;
    public static final String KEY_CALL_PARAMS = "KEY_CALL_PARAMS";
    /**
     * Static, so readable through isShowing without an instance: true from onResume until onPause.
     */
    private static boolean mShowing;
    /**
     * True from a successful onCreateCustom until onDestroy; being static, it is shared by all
     * instances, so any instance's destroy clears it.
     */
    private static boolean mIsActive;
    public static final String TAG = "CallActivity";

    private CallParams mCallParams;

    /**
     * Key listeners, newest first; see registerKeyListener.
     */
    private ArrayList<View.OnKeyListener> mKeyLsnrs = new ArrayList<>();

    /**
     * Set when native init was missing at creation; later lifecycle callbacks then return right
     * after their super call, since the handler, fragment manager and receiver were never set up.
     */
    private boolean isAbort = false;
    private boolean isOnSaveInstanceState = false;

    /**
     *  Home key 监听广播
     */
    private BroadcastReceiver mHomeReceiver = new BroadcastReceiver() {
        public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        public static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        public static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_CLOSE_SYSTEM_DIALOGS is registered; the "reason" extra tells the Home
            // key apart from other causes, and only "homekey" is acted on.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // home key pressed
                        YLog.e(TAG, "HOME KEY DOWN");
                        // The Home press reaches every listener as KEYCODE_HOME with a null view
                        // and null event, and a true return does not stop this loop as it does in
                        // onKeyUp, so listeners must tolerate a null event.
                        for (View.OnKeyListener l : mKeyLsnrs) {
                            l.onKey(null, KeyEvent.KEYCODE_HOME, null);
                        }
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        // long home key pressed
                    }
                }
            }
        }
    };

    @Override
    public void println(String s) {
        TalkManager.getInstance().print(2, TAG, s);
    }

    @Override
    public void onCreateCustom(Bundle savedInstanceState) {
        super.onCreateCustom(savedInstanceState);
        // super has already requested permissions; without native init the activity finishes and
        // flags itself aborted before any other state is touched.
        if(!NativeInit.isInited()){
            finish();
            isAbort = true;
            return;
        }
        if (savedInstanceState != null) {
            // Dropping the saved fragment state keeps the framework from recreating fragments on
            // restore, so startCallUi decides whether a MainCallFragment exists.
            savedInstanceState.remove("android:fragments");
            savedInstanceState.remove("android:support:fragments");
        }
        mIsActive = true;
        // 不需要全屏显示，需要显示状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Lets the call screen appear over the lock screen and wake the display.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        YLog.i(TAG, "onCreate " + Integer.toHexString(this.hashCode()));
        // The fragment manager and handler must exist before processIntent, because startCallUi
        // uses mFm.
        mFm = getSupportFragmentManager();
        mHandler = new Handler(this);
        TalkManager.getInstance().postTalkEvent(26, null);

        processIntent(getIntent(), false);

        printOrient();
        HeadsetNotifier.getInstance().registerListener(this);

        // 监听home/长按home
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered last and released in onDestroy, which is skipped when aborted, the case where
        // this line is never reached.
        registerReceiver(mHomeReceiver, homeFilter);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A call delivered to the running screen goes through processIntent with newIntent true,
        // so the fragment can tell it apart from the first launch.
        if (isAbort) {
            return;
        }
        YLog.i(TAG, "onNewIntent");
        printOrient();
        processIntent(intent, true);
    }

    private void processIntent(Intent intent, boolean newIntent) {
        mCallParams = intent.getParcelableExtra(KEY_CALL_PARAMS);
        if (mCallParams != null) {
            YLog.i(TAG, "processIntent number:" + mCallParams.getLog());
        } else {
            YLog.i(TAG, "processIntent number: null");
        }
        startCallUi(newIntent);
    }

    private void startCallUi(boolean newIntent) {
        // Reuses the MainCallFragment found by tag or adds one over the whole content area;
        // commitAllowingStateLoss lets the add go ahead instead of throwing if state was already
        // saved.
        Fragment f = mFm.findFragmentByTag(MainCallFragment.TAG);
        if (f == null) {
            YLog.i(TAG, "create new MainCallFragment");
            FragmentTransaction t = mFm.beginTransaction();
            mMainCallFragment = new MainCallFragment();
            t.add(android.R.id.content, mMainCallFragment, MainCallFragment.TAG);
            t.commitAllowingStateLoss();
        } else {
            YLog.i(TAG, "use existing MainCallFragment");
            mMainCallFragment = (MainCallFragment) f;
        }
        // A call starts only when the params carry a number; clearing mCallParams afterwards keeps
        // onSaveInstanceState from saving params that were already handed to the fragment.
        if (mCallParams != null && mCallParams.getNumber() != null) {
            mMainCallFragment.startCall(mCallParams, newIntent);
            mCallParams = null;
        }

        printOrient();
        TalkManager.getInstance().postTalkEvent(24, null);
    }

    /**
     * Empty override, so the Back key cannot close the call screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    private MainCallFragment mMainCallFragment;

    private FragmentManager mFm;

    private Handler mHandler;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CALL_PARAMS, mCallParams);
        isOnSaveInstanceState = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCallParams = savedInstanceState.getParcelable(KEY_CALL_PARAMS);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isAbort) {
            return;
        }
        YLog.i(TAG, "onPause");
        mShowing = false;
        // Removes the listeners added in onResume, so headset, Bluetooth and network callbacks
        // arrive only while the screen is visible.
        HeadsetNotifier.getInstance().unregisterListener(this);
        BluetoothNotifier.getInstance().unregisterListener(this);
        NetworkNotifier.getInstance().unregisterNetworkStateListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAbort) {
            return;
        }
        YLog.i(TAG, "onResume");
        // Marks the call screen as foreground in CallManager, resets the camera, and stops
        // TalkingService while the screen is shown.
        CallManager.getInstance().setCallActivityForeground(true);
        CallManager.getInstance().resetCamera();

        mShowing = true;
        HeadsetNotifier.getInstance().registerListener(this);
        BluetoothNotifier.getInstance().registerListener(this);
        NetworkNotifier.getInstance().registerNetworkStateListener(this);
        printOrient();
        TalkingService.stop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isAbort) {
            return;
        }
        YLog.i(TAG, "onDestroy");
        mIsActive = false;
        // The service is stopped here only when UiCache reports no reload is needed; otherwise it
        // is left running.
        if (!UiCache.instance().needLoad.get()) {
            TalkingService.stop(this);
        }
        TalkManager.getInstance().postTalkEvent(34, null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that error is logged through println so destroy still completes.
        try {
            unregisterReceiver(mHomeReceiver);
        } catch (Exception ex) {
            println(ex.getLocalizedMessage());
        }
    }

    @Override
    public void onHeadsetChanged(boolean plug) {
        YLog.i(TAG, "onHeadsetChanged " + plug);
        if (plug) {
            ToastUtil.toast(this, R.string.tk_headset_plugged);
        } else {
            ToastUtil.toast(this, R.string.tk_headset_unplugged);
        }
    }

    @Override
    public void onBluetoothStateChanged(int change) {
        YLog.i(TAG, "onBluetoothStateChanged " + change);
        // Only 2 and 0 produce toasts, reusing the wired-headset strings; any other value is just
        // logged.
        if (change == 2) {
            ToastUtil.toast(this, R.string.tk_headset_plugged);
        } else if (change == 0) {
            ToastUtil.toast(this, R.string.tk_headset_unplugged);
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {
        YLog.i(TAG, "onNetworkStateChanged " + isAvailable);
        // Only a loss of network is reported; the toast goes through mHandler, so it appears on
        // the main thread where the handler was created in onCreateCustom.
        if (!isAvailable) {
            mHandler.sendEmptyMessage(MSG_NETWORK_ERROR_DIALOG);
        }
    }

    public static boolean isShowing() {
        return mShowing;
    }

    public static boolean isActive() {
        return mIsActive;
    }

    public boolean isOnSaveInstanceState() {
        return isOnSaveInstanceState;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Listeners are asked newest first, and the first to return true consumes the key; if none
        // does, normal handling runs. Example: register A then B, and the list is [B, A]; if B
        // returns true, A never sees the key.
        for (View.OnKeyListener l : mKeyLsnrs) {
            if (l.onKey(null, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (View.OnKeyListener l : mKeyLsnrs) {
            if (l.onKey(null, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void registerKeyListener(View.OnKeyListener l) {
        // Duplicates are ignored and new listeners go to the front, so the most recent
        // registration gets the key first.
        if (!mKeyLsnrs.contains(l)) {
            mKeyLsnrs.add(0, l);
        }
    }

    @Override
    public void unregisterKeyListener(View.OnKeyListener l) {
        mKeyLsnrs.remove(l);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_NETWORK_ERROR_DIALOG) {
            ToastUtil.toast(this, R.string.tk_network_unavailable);
        }
        // Returning false leaves the message unconsumed, so Handler's own handleMessage runs as
        // well.
        return false;
    }

    private void printOrient() {
        getResources().getConfiguration();
    }
}
