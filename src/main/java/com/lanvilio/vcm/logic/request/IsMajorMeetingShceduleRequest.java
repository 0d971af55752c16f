package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "isMajorMeetingShcedule".
 */
public class IsMajorMeetingShceduleRequest extends Request<IsMajorMeetingShceduleRequest.Param> {
    public IsMajorMeetingShceduleRequest() {
        super("isMajorMeetingShcedule");
    }

    /**
     * Same keys as the delayToRemindMeetingSchedule param. Each null id is left out of the JSON.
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
