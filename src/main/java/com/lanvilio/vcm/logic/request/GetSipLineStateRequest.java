package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getSipLineState".
 */
public class GetSipLineStateRequest extends Request<GetSipLineStateRequest.Param> {
    public GetSipLineStateRequest() {
        super("getSipLineState");
    }

    public static class Param extends Model {
        /**
         * Sent as "iLineId", 0 unless set.
         */
        private int iLineId;

        public void setILineId(int iLineId) {
            this.iLineId = iLineId;
        }
    }
}
