package com.lanvilio.common.contact;

/**
 * Listener for changes of the cloud directory, registered with ContactManager.addContactLsnr.
 */
public interface ContactLsnr {
    void orgUpdateFinish();

    void orgNodeChanged();

    /**
     * enabled is the cloud directory's new state.
     */
    void orgCloudContactEnableStatusChanged(boolean enabled);
}
