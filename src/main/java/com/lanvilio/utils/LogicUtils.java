package com.lanvilio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import nortaDex.JavaInterface;

/**
 * Helpers of the logic layer.
 */
public class LogicUtils {

    /** The app's version name, "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            // Any failure, including a package that cannot be found, gives "" rather than an
            // exception.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device language as the engine takes it, e.g. "zh_CN". */
    public static String getLanguage() {
        return JavaInterface.getLanguageType();
    }

    /**
     * An invitee's address with the characters that cannot stand in a number, IP or SIP address
     * removed: "10.0.0.5 ;x" gives "10.0.0.5x".
     */
    public static String filterInviteIpIllegalCharacter(String address) {
        if (address == null) {
            return "";
        }
        // Keeps only letters, digits and . : @ _ -, so spaces and ; go: "a b;c@d" gives "abc@d".
        return address.replaceAll("[^A-Za-z0-9.:@_\\-]", "");
    }
}
