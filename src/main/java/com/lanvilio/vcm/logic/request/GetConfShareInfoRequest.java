package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getConfShareInfo".
 */
public class GetConfShareInfoRequest extends Request<GetConfShareInfoRequest.Param> {
    public GetConfShareInfoRequest() {
        super("getConfShareInfo");
    }

    /**
     * Not a CallParam: the call id goes under "iCallId", not "nCallId".
     */
    public static class Param extends Model {
        private int iCallId;

        public void setICallId(int iCallId) {
            this.iCallId = iCallId;
        }
    }
}
