package com.ixlavik.intelligenceportal.common;

/** Set when a screen starts a phone call from the app. */
public final class PhoneCallState {
    /**
     * Static, so the flag lasts as long as the process and is shared by every screen.
     */
    public static boolean callingPhone;
}
