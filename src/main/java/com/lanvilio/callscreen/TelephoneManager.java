/*
 * Singleton that registers with the system TelephonyManager for call-state changes and passes
 * off-hook and idle transitions on to registered PhoneStateChangeListener objects. Registration
 * happens in the private constructor, so the first getInstance call starts the listening, and
 * listeners added later receive only later changes.
 */
package com.lanvilio.callscreen;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanvilio.common.AppWrapper;

import java.util.ArrayList;
import java.util.List;

/*
* 监听电话状态
* */
public class TelephoneManager {

    private final static String TAG = "TelephoneManager";

    private List<PhoneStateChangeListener> mPhoneStateChangeLsnrs;

    private static TelephoneManager mInstance;

    private TelephonyManager mTelephonyManager;

    public static synchronized TelephoneManager getInstance() {
        if (mInstance == null) {
            mInstance = new TelephoneManager();
        }
        return mInstance;
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only OFFHOOK and IDLE are forwarded; RINGING and any other state are dropped.
            // Listeners are called in the order they registered.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                for (PhoneStateChangeListener lsnr : mPhoneStateChangeLsnrs) {
                    lsnr.onOffHook();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                for (PhoneStateChangeListener lsnr : mPhoneStateChangeLsnrs) {
                    lsnr.onIdle();
                }
            }
        }
    };


    private TelephoneManager() {
        mPhoneStateChangeLsnrs = new ArrayList<>();
        // The system service is taken from the application context, so the singleton does not keep
        // an activity alive.
        mTelephonyManager = (TelephonyManager) AppWrapper.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public synchronized void registerPhoneStateChangerListner(PhoneStateChangeListener lsnr) {
        // contains uses equals, so registering the same listener twice still leads to one callback
        // per change.
        if (!mPhoneStateChangeLsnrs.contains(lsnr)) {
            mPhoneStateChangeLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterPhoneStateChangerListner(PhoneStateChangeListener lsnr) {
        // Removing a listener that was never registered does nothing.
        mPhoneStateChangeLsnrs.remove(lsnr);
    }

    public interface PhoneStateChangeListener {
        public void onOffHook();

        public void onIdle();
    }
}
