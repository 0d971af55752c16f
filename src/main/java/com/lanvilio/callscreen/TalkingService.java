/*
 * Runs as a started, unbound service that shows a FloatTalkingPanel during a call and stops itself
 * once the call ends. onCreate registers a CallManager listener and builds the panel. When a call
 * fails or finishes, the listener posts talk event 25 with the reason and extra, then sends
 * MSG_TALK_END through the service's handler, which stops the service 500 ms later. onDestroy
 * unregisters the listener and destroys the panel. The service is also the panel's IContext,
 * supplying context, inflater and the stop callback.
 */
package com.lanvilio.callscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.view.FloatTalkingPanel;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class TalkingService extends Service implements Handler.Callback, FloatTalkingPanel.IContext {

    private static final String TAG = "TalkingService";
    private FloatTalkingPanel mTalkingPanel;
    private CallManager mCallManager;


    public static void start(Context context) {
        YLog.i(TAG, "start");
        Intent intent = new Intent(context, TalkingService.class);
        // setPackage limits the intent to this app's package, the same restriction used by stop.
        intent.setPackage(AppWrapper.getApp().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    public static void stop(Context context) {
        YLog.i(TAG, "stop");
        Intent intent = new Intent(context, TalkingService.class);
        intent.setPackage(AppWrapper.getApp().getPackageName());
        context.stopService(intent);
    }

    private Handler mHandler;
    /**
     * MSG_TALK_END is the only message handleMessage acts on; TIME_OUT is the delay in
     * milliseconds before the service stops itself.
     */
    private static final int MSG_TALK_END = 200;
    private static final int TIME_OUT = 500;

    @Override
    public void onCreate() {
        super.onCreate();
        YLog.i(TAG, "onCreate");
        // Created in onCreate, which runs on the main thread, so handleMessage and the delayed
        // stop also run there.
        mHandler = new Handler(this);
        mCallManager = CallManager.getInstance();
        mCallManager.registerCallListener(mCallListener);
        mTalkingPanel = new FloatTalkingPanel(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YLog.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YLog.i(TAG, "onDestroy");
        // Unregistering here means a destroyed service no longer receives call callbacks.
        mCallManager.unregisterCallListener(mCallListener);
        // The panel is destroyed here too, so it goes away however the service is stopped and not
        // only through stop().
        mTalkingPanel.destory();
    }

    private CallManager.CallAdapter mCallListener = new CallManager.CallAdapter() {


        @Override
        public void onCallFailed(CallSession session, int reason, int extra) {
            // Only the failure path releases UiCache; onCallFinished does not.
            UiCache.release();

            Bundle b = new Bundle();
            b.putInt("key_1", reason);
            b.putInt("key_2", extra);
            // Failure and finish post the same event code 25, so the receiver can tell them apart
            // only through the bundle's reason ("key_1") and extra ("key_2").
            TalkManager.getInstance().postTalkEvent(25, b);
            // Stopping goes through the handler, which adds the delay, rather than happening
            // directly inside the CallManager callback.
            mHandler.sendEmptyMessage(MSG_TALK_END);
        }


        @Override
        public void onCallFinished(CallSession session, int reason, int extra) {
            Bundle b = new Bundle();
            b.putInt("key_1", reason);
            b.putInt("key_2", extra);
            TalkManager.getInstance().postTalkEvent(25, b);
            mHandler.sendEmptyMessage(MSG_TALK_END);
        }
    };


    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TALK_END) {
            // Each MSG_TALK_END schedules its own delayed stop, so the service stays up for
            // TIME_OUT after the call ends.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }, TIME_OUT);
        }
        // Returning false also lets the Handler's own handleMessage run; the plain Handler built
        // in onCreate does nothing there.
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface, so the service can only be started and stopped.
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(this);
    }


    @Override
    public void stop() {
        mTalkingPanel.destory();
        stop(this);
    }
}
