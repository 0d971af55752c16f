package com.lanvilio.common;

import android.content.Context;
import android.text.TextUtils;

/**
 * Turns the directory's name keys (e.g. "phone.book.staff.root.name") into the app's texts: a key
 * is looked up as the string resource of the same name with '_' for '.'; a name without such a
 * resource is shown as it is.
 */
public class TranslateUtils {

    public static String translateRootOrgName(String name, String i18nKey) {
        // An i18n key takes precedence; without one, the name itself is tried as the key.
        String key = TextUtils.isEmpty(i18nKey) ? name : i18nKey;
        Context app = AppWrapper.getApp();
        // Without a key or an app, the name is shown unchanged.
        if (TextUtils.isEmpty(key) || app == null) {
            return name;
        }
        // named as "string/<key>": getIdentifier takes a bare number for a resource id
        int id = app.getResources().getIdentifier("string/" + key.replace('.', '_'), null, app.getPackageName());
        // An id of 0 means no such string; for example, "phone.book.staff.root.name" looks up
        // R.string.phone_book_staff_root_name.
        return id != 0 ? app.getString(id) : name;
    }

    public static String translateNodeName(String name, String i18nKey) {
        return translateRootOrgName(name, i18nKey);
    }
}
