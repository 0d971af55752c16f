package com.lanvilio.base;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Test host for the call screens' fragments and sheets, which need a YlCompatActivity.
 */
public class HostActivity extends YlCompatActivity {
    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // The theme is set before the base creation step, because the AppCompat views it creates
        // need an AppCompat theme.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreateCustom(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /**
     * Empty, so the test host prints nothing.
     */
    @Override
    protected void println(String msg) {
    }
}
