package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getConfMsgList".
 */
public class GetConfMsgListRequest extends Request<GetConfMsgListRequest.Param> {
    public GetConfMsgListRequest() {
        super("getConfMsgList");
    }

    public static class Param extends CallParam {
        /**
         * Always sent with nCallId, 0 unless set.
         */
        private int nStartIndex;

        public void setNStartIndex(int nStartIndex) {
            this.nStartIndex = nStartIndex;
        }
    }
}
