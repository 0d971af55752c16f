package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getEntityByMeetingID".
 */
public class GetEntityByMeetingIDRequest extends Request<GetEntityByMeetingIDRequest.Param> {
    public GetEntityByMeetingIDRequest() {
        super("getEntityByMeetingID");
    }

    public static class Param extends Model {
        /**
         * Key "strMeetingId". A null id leaves an empty param object.
         */
        private String strMeetingId;

        public void setStrMeetingId(String strMeetingId) {
            this.strMeetingId = strMeetingId;
        }
    }
}
