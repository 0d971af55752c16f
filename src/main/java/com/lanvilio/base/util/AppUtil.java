package com.lanvilio.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class AppUtil {

    /**
     * 检测某apk包是否存在
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without querying the PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data. A missing package surfaces as NameNotFoundException.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToMarket(Context context, String pkg) {
        if (context == null) {
            return;
        }

        // pkg is not checked, so a null pkg becomes the literal text id=null.
        String url = "market://details?id=" + pkg;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
