package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "reloadMeetingShcedule"; its param is a plain string, sent empty.
 */
public class ReloadMeetingShceduleRequest extends Request<String> {
    /**
     * Keep this request name and the class comment in step.
     */
    public ReloadMeetingShceduleRequest() {
        super("reloadMeetingShcedule");
    }
}
