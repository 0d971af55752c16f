package com.lanvilio.common.listener;

/**
 * What the host app tells the SDK about its own contacts (AppWrapper.setOutInterface). The
 * defaults know no names and show numbers unchanged.
 */
public abstract class OutInterface {

    /** The host's name for a number, or "" when it has none. */
    public String findContactName(String number) {
        return "";
    }

    /** The number as the call screens show it. */
    public String matchRemoteNum(String number) {
        // Returns the same object, so a null number stays null.
        return number;
    }
}
