package com.lanvilio.sdk;

/**
 * The app's listener of cloud directory changes.
 */
public interface ContactListener {
    /**
     * Carries no details of what was updated.
     */
    void onCloudUpdate();
}
