/*
 * Keeps one shared BatteryNotifier that receives battery levels through updateBatteryLevel and
 * tells registered listeners when the level crosses the low mark of 10 percent. Only changes of
 * the low flag are reported, not every level change.
 */
package com.lanvilio.common.notifier;

import com.lanvilio.base.util.YLog;

import java.util.ArrayList;

public class BatteryNotifier {
    private static final String TAG = "BatteryNotifier";

    private static BatteryNotifier sInstance;


    private ArrayList<BatteryListener> mLsnrs = new ArrayList<>();
    private boolean mBatteryLow;
    private int mBatteryLevel;

    //电量低于10%预警
    private static final int BATTERY_LOW_LEVEL = 10;
    private boolean mFirstTime = true;

    public interface BatteryListener {
        void onBatteryChanged(boolean batteryLow);
    }

    public static synchronized BatteryNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryNotifier();
        }

        return sInstance;
    }

    public synchronized void registerListener(BatteryListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
        YLog.i(TAG, "registerListener size " + mLsnrs.size());
    }

    public synchronized void unregisterListener(BatteryListener lsnr) {
        mLsnrs.remove(lsnr);
        YLog.i(TAG, "unregisterListener size " + mLsnrs.size());
    }

    public boolean isBatteryLow() {
        return mBatteryLow;
    }

    /**
     * The first call always evaluates the level; later calls do so only when it differs. The
     * second check then sees the same level, so nothing runs twice. Example: 12 then 9 reports
     * true, 9 then 5 reports nothing, and 5 then 10 reports false.
     */
    public synchronized void updateBatteryLevel(int level) {
        YLog.i(TAG, "updateBatteryLevel " + level);
        if (mFirstTime) {
            mFirstTime = false;
            mBatteryLevel = level;
            updateBatteryLowState();
        }

        if (mBatteryLevel != level) {
            mBatteryLevel = level;
            updateBatteryLowState();
        }
    }

    /**
     * Listeners run while the instance lock is held. A first level of 50 leaves the flag false and
     * notifies no one.
     */
    private void updateBatteryLowState() {
        boolean old = mBatteryLow;
        mBatteryLow = mBatteryLevel < BATTERY_LOW_LEVEL;
        if (old != mBatteryLow) {
            for (BatteryListener lsnr : mLsnrs) {
                lsnr.onBatteryChanged(mBatteryLow);
            }
        }
    }

}
