package com.lanvilio.vcm.logic.common;

/**
 * Param part shared by the requests that act on one call or conference: its call id.
 */
public class CallParam extends Model {
    /**
     * Sent as "nCallId", and goes as 0 if never set.
     */
    private int nCallId;

    public void setNCallId(int nCallId) {
        this.nCallId = nCallId;
    }
}
