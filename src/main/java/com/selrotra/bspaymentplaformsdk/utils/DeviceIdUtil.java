package com.selrotra.bspaymentplaformsdk.utils;

import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts sent with each request.
 */
public final class DeviceIdUtil {

    /** MAC address of wlan0 ("02:00:00:00:00:00" when the system hides it). */
    public static String getMacId() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /** Build id of the system. */
    public static String getSysId() {
        return Build.DISPLAY;
    }

    public static String getMacModel() {
        return Build.MODEL;
    }

    /** A stable id made from the build facts of the device. */
    public static String getDeviceId() {
        String facts = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(facts.getBytes()).toString().replace("-", "");
    }
}
