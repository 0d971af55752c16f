package com.gardetia.smartcity.activities.openmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Opening a module by its key from a link mylcapp://module?key=...&arg=... */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class OpenModuleNavigationActivityTest {

    /**
     * The link arrives as the data of a VIEW intent, as it would from outside the app.
     */
    private static OpenModuleNavigationActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(OpenModuleNavigationActivity.class, intent).setup().get();
    }

    @Test
    public void withoutHomeScreenTheLinkStartsTheAppWithTheModule() {
        // With no home screen running, the splash is started with the key as "module_id". The arg
        // is kept in pendingParams under that key for when the module opens, and the link screen
        // closes itself.
        OpenModuleNavigationActivity s = open("mylcapp://module?key=ha_home_xxzx&arg=42");
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ha_home_xxzx", next.getStringExtra("module_id"));
        assertEquals("42", ZjsyApplication.getInstance().pendingParams.get("ha_home_xxzx"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void otherLinksOnlyClose() {
        // Only the mylcapp scheme is handled. Any other link starts nothing and the screen still
        // closes.
        OpenModuleNavigationActivity s = open("otherapp://module?key=ha_home_xxzx");
        assertNull(shadowOf(s).getNextStartedActivity());
        assertTrue(s.isFinishing());
    }
}
