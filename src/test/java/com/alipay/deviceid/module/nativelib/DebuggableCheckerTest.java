package com.alipay.deviceid.module.nativelib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebuggableCheckerTest {

    @Test
    public void aFailedLookupIsFalseAndRetriedWhileTheFirstAnswerIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Throws on getPackageManager, so the lookup through this context fails.
        ContextWrapper broken = new ContextWrapper(app) {
            @Override
            public PackageManager getPackageManager() {
                throw new IllegalStateException("package manager gone");
            }
        };
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;

        // Order matters here. The failing call must come before any successful one, and it must
        // not be remembered.
        assertFalse(DebuggableChecker.isDebuggable(broken));

        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(DebuggableChecker.isDebuggable(app));

        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // The flag is cleared, yet the answer stays true, because the first successful answer is
        // kept.
        assertTrue(DebuggableChecker.isDebuggable(app));
    }
}
