package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "memberSilence".
 */
public class MemberSilenceRequest extends Request<MemberSilenceRequest.Param> {
    public MemberSilenceRequest() {
        super("memberSilence");
    }

    /**
     * Unset, bSilence stays false; member selection comes from CallMembersParam.
     */
    public static class Param extends CallMembersParam {
        private boolean bSilence;

        public void setBSilence(boolean bSilence) {
            this.bSilence = bSilence;
        }
    }
}
