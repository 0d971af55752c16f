package com.lanvilio.vcm.logic.common;

/**
 * Content of an engine notification (OnRpcNotify) as NotifyManager reads it: two numbers whose
 * meaning depends on the notification (a result, a call id, an error code) and an extra text,
 * usually a user id.
 */
public class NotifyData extends Model {
    /**
     * Missing keys read as 0 or null, so a sent 0 can't be told from a missing one.
     */
    private int wparam;
    private int lparam;
    private String extradata;

    public int getWparam() {
        return wparam;
    }

    public int getLparam() {
        return lparam;
    }

    public String getExtradata() {
        return extradata;
    }
}
