package com.gardetia.smartcity.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** The phone maker's system name and version, found once by whoever asks first. */
public final class RomUtils {
    /**
     * Null until assigned. They are plain static fields with no synchronization.
     */
    public static String romName;
    public static String romVersion;

    private RomUtils() {
    }

    /** A system property ("getprop"), or null when it cannot be read. */
    public static String getSystemProperty(String name) {
        try {
            // Starts a child process and blocks the calling thread while reading. Only the first
            // line is read, and the result is null when the process writes nothing.
            Process process = Runtime.getRuntime().exec("getprop " + name);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024)) {
                return reader.readLine();
            }
        } catch (IOException e) {
            // Only IOException is caught. Any other exception reaches the caller.
            return null;
        }
    }
}
