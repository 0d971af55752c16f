package com.lanvilio.common.listener;

/**
 * Notified by NotifyManager of the engine's organisation directory events.
 */
public interface OrgListener {
    /**
     * All three must be implemented; none has a default body.
     */
    void orgUpdateFinish();

    void orgNodeChanged();

    void orgCloudContactEnableStatusChanged(boolean enabled);
}
