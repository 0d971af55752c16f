package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "allowSpeakerRequest".
 */
public class AllowSpeakerRequestRequest extends Request<AllowSpeakerRequestRequest.Param> {
    public AllowSpeakerRequestRequest() {
        super("allowSpeakerRequest");
    }

    /**
     * The param carries the inherited nCallId and usersId, plus bAllow.
     */
    public static class Param extends CallMembersParam {
        /**
         * A primitive is always written, so this goes as false unless set.
         */
        private boolean bAllow;

        public void setBAllow(boolean bAllow) {
            this.bAllow = bAllow;
        }
    }
}
