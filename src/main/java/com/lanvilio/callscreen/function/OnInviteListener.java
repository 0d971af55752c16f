package com.lanvilio.callscreen.function;

import com.lanvilio.callscreen.OverlayerListener;

/**
 * Result of an invite screen. inviteMembers does the invitation and tells whether it was sent.
 */
public interface OnInviteListener extends OverlayerListener {
    void onInviteSuccess();

    void onInviteError();

    void onInviteCancel();

    /**
     * Returns false when the invitation could not be sent.
     */
    boolean inviteMembers(String[] members);
}
