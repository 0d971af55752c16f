package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "delConfIDHistory".
 */
public class DelConfIDHistoryRequest extends Request<DelConfIDHistoryRequest.Param> {
    public DelConfIDHistoryRequest() {
        super("delConfIDHistory");
    }

    public static class Param extends Model {
        /**
         * Key "strConfId" ends in "Id", unlike the "strConfID" of joinConfByConfID.
         */
        private String strConfId;

        public void setStrConfId(String strConfId) {
            this.strConfId = strConfId;
        }
    }
}
