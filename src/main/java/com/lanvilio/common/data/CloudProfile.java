package com.lanvilio.common.data;

/**
 * The cloud account as SettingsManager.getCloudProfile() reports it. state 2 means logged in.
 */
public class CloudProfile {
    public int state;
    public String userNumber;
    public String errorMsg;
    public boolean isEnabled;

    public boolean isLoged() {
        // Only state 2 counts as logged in; every other value does not.
        return state == 2;
    }

    @Override
    public String toString() {
        // Fields are printed as they are; a null shows as "null".
        return "CloudProfile{state=" + state + ", userNumber=" + userNumber + ", errorMsg=" + errorMsg
                + ", isEnabled=" + isEnabled + "}";
    }
}
