package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "disableMemberSpeaker".
 */
public class DisableMemberSpeakerRequest extends Request<DisableMemberSpeakerRequest.Param> {
    public DisableMemberSpeakerRequest() {
        super("disableMemberSpeaker");
    }

    public static class Param extends CallMembersParam {
        /**
         * Always sent, false unless set, next to the inherited nCallId and usersId.
         */
        private boolean bMute;

        public void setBMute(boolean bMute) {
            this.bMute = bMute;
        }
    }
}
