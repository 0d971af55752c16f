package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "refuseIncomingCall".
 */
public class RefuseIncomingCallRequest extends Request<RefuseIncomingCallRequest.Param> {
    public RefuseIncomingCallRequest() {
        super("refuseIncomingCall");
    }

    public static class Param extends Model {
        /**
         * All three fields are primitives, so unset ones read 0 or false; an unset reason cannot
         * be told from reason 0.
         */
        private int idCall;
        private boolean bHangupByTimeOut;
        private int nReason;

        public void setIdCall(int idCall) {
            this.idCall = idCall;
        }

        public void setBHangupByTimeOut(boolean bHangupByTimeOut) {
            this.bHangupByTimeOut = bHangupByTimeOut;
        }

        public void setNReason(int nReason) {
            this.nReason = nReason;
        }
    }
}
