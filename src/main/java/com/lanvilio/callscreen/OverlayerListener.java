package com.lanvilio.callscreen;

/**
 * Told when a screen laid over the talking screen appears and when it is removed.
 */
public interface OverlayerListener {
    /**
     * OnInviteListener extends this, so invite screens report their own appearance and removal.
     */
    void onCover();

    void onRemove();
}
