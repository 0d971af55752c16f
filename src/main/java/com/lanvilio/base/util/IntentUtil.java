package com.lanvilio.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Intent 工具类。
 */
public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * 判断当前 Intent 是否有对应的响应组件。
     *
     * @param context {@link Context} 对象。
     * @param intent  {@link Intent} 对象。
     * @return 如果存在响应组件，则返回 true，否则返回 false。
     */
    public static boolean isExist(final Context context,
                                  final Intent intent) {
        if (context == null) {
            YLog.e(TAG, "isExist: context=" + context);
            return false;
        }

        if (intent == null) {
            YLog.e(TAG, "isExist: intent=" + intent);
            return false;
        }

        final PackageManager pm = context.getPackageManager();
        final ResolveInfo info = pm
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null;
    }
}
