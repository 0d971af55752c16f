package com.lanvilio.callscreen;

/**
 * Buttons of the mobile-traffic prompt, handed to ExternalInterface.onTrafficButtonClick.
 */
public enum ID {
    /**
     * Each value stands for one button; the hook gets the one that was tapped.
     */
    CANCEL,
    CONTINUE,
    SWITCH_TO_VOICE_CALL
}
