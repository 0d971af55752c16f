package com.selrotra.bspaymentplaformsdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void t() throws Exception {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        System.out.println("PROVIDER " + pm.resolveContentProvider("com.gardetia.smartcity.fileprovider", 0));
        android.content.pm.PackageInfo pi = pm.getPackageInfo("com.gardetia.smartcity", android.content.pm.PackageManager.GET_ACTIVITIES | android.content.pm.PackageManager.GET_PROVIDERS);
        System.out.println("ACTS " + (pi.activities == null ? 0 : pi.activities.length) + " PROVS " + java.util.Arrays.toString(pi.providers));
    }
}
