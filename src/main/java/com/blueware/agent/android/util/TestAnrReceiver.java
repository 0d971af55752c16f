/*
 * Blocks the thread that delivers this broadcast for a long stretch, so that an
 * application-not-responding condition can be observed.
 */
package com.blueware.agent.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TestAnrReceiver extends BroadcastReceiver {
    public TestAnrReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        // Fifty sleeps of 6000 ms add up to 300 seconds. An interrupt ends only the current sleep,
        // not the loop.
        for (int i = 0; i < 50; i++) {
            try
            {
                Thread.sleep(6000L);
                String message = " test anr wait 5 second for  " + i + " times,is ANR occured !!! ";
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
