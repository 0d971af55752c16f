/*
 * Chooses which screen to open after launch or login from the stored isGrid preference, the app
 * type, a relogin flag and the current user type. It only builds the Intent and leaves starting it
 * to the caller.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.gardetia.smartcity.activities.NewMainActivity;

/**
 * @ClassName: GridNavigator
 * @Description: 手势界面路由跳转
 */
public final class GridNavigator {

    /**
     * Treats null, whitespace-only text and the literal text null (after trimming) as blank.
     */
    public static boolean isBlank(String value) {
        return value == null || "".equals(value.trim()) || "null".equals(value.trim());
    }

    public static Intent resolveLaunchIntent(Context context, String appType, boolean isRelogin) {
        Intent intent;
        String isgird = (String) SharedPrefsUtil.getSharedPreference(context, "String", "isGrid");
        // Unless appType is "2", an empty isGrid preference defaults to "1" and is saved, so this
        // call and later ones take the isGrid "1" branch below.
        if (!"2".equals(appType) && SharedPrefsUtil.isEmptyString(isgird)) {
            SharedPrefsUtil.putSharedPreference(context, "isGrid", (Object) "1");
            isgird = "1";
        }
        if (isRelogin) {
            IpApplication.isInGrid = isRelogin;
            intent = new Intent(context, NewMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (isgird.equals("1")) {
            if (IpApplication.getInstance().getUserType().equals("2")) {
                intent = new Intent(context, NewMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(context, VerifyTypeActivity.class);
            }
        } else {
            intent = new Intent(context, NewMainActivity.class);
        }

        return intent;
    }
}
