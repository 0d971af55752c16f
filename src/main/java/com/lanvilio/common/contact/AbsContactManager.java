package com.lanvilio.common.contact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of ContactManager: keeps the directory listeners that the contact APIs notify.
 */
public abstract class AbsContactManager {
    /**
     * Copy-on-write, so listeners may be added while a notification is running.
     */
    public final List<ContactLsnr> mLsnrs = new CopyOnWriteArrayList<>();

    public void addContactLsnr(ContactLsnr lsnr) {
        // Each listener is kept only once.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    /** The directory's content changed. */
    public void notifyContactChanged() {
        // Listeners are called on the caller's thread.
        for (ContactLsnr lsnr : mLsnrs) {
            lsnr.orgNodeChanged();
        }
    }

    /** The cloud directory was switched on or off. */
    public void notifyEnableChanged(boolean enabled) {
        for (ContactLsnr lsnr : mLsnrs) {
            lsnr.orgCloudContactEnableStatusChanged(enabled);
        }
    }
}
