package com.lanvilio.callscreen;

/**
 * Fixed settings of the call screens.
 */
public class Config {
    /**
     * Devices, as BRAND + "/" + MODEL, on which the call cannot be minimized to a floating window.
     * None is known.
     */
    public static final String[] NOT_SUPPORT_MINIZE_DEVICES = new String[0];
}
