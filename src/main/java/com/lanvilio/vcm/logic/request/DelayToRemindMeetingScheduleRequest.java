package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "delayToRemindMeetingSchedule".
 */
public class DelayToRemindMeetingScheduleRequest extends Request<DelayToRemindMeetingScheduleRequest.Param> {
    public DelayToRemindMeetingScheduleRequest() {
        super("delayToRemindMeetingSchedule");
    }

    /**
     * Each id goes under its own field name. Either one left null is omitted from the JSON.
     */
    public static class Param extends Model {
        private String strMeetingId;
        private String strScheduleId;

        public void setStrMeetingId(String strMeetingId) {
            this.strMeetingId = strMeetingId;
        }

        public void setStrScheduleId(String strScheduleId) {
            this.strScheduleId = strScheduleId;
        }
    }
}
