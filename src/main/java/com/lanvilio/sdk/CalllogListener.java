package com.lanvilio.sdk;

/**
 * The app's listener of call log changes.
 */
public interface CalllogListener {
    /**
     * Carries no details of what changed.
     */
    void onCalllogChanged();
}
