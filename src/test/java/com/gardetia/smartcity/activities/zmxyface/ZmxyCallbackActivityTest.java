package com.gardetia.smartcity.activities.zmxyface;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.gardetia.smartcity.ZjsyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The credit-face callback: the screen closes itself, on start and on a later callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class ZmxyCallbackActivityTest {

    @Test
    public void closesOnStartAndOnTheCallback() {
        // The callback arrives as a view intent on the zmxy scheme carrying a query result.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("zmxy://callback?queryResult=true"));
        ActivityController<ZmxyCallbackActivity> c = Robolectric.buildActivity(ZmxyCallbackActivity.class, callback).setup();
        assertTrue(c.get().isFinishing());
        // A second callback delivered to the same screen must leave it finishing.
        c.newIntent(callback);
        assertTrue(c.get().isFinishing());
    }
}
