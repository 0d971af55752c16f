package com.lanvilio.callscreen.data;

/**
 * Resources the app may put in place of the call screen's own. A ring resource of 0 keeps the
 * built-in tone.
 */
public class TalkResource {

    /**
     * Both getters return 0 here, so every ring stays built-in until overridden.
     */
    public int getIncomingRingResource() {
        return 0;
    }

    public int getOutgoingRingResource() {
        return 0;
    }
}
