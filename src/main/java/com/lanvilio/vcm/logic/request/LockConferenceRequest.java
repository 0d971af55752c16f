package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "lockConference".
 */
public class LockConferenceRequest extends Request<LockConferenceRequest.Param> {
    public LockConferenceRequest() {
        super("lockConference");
    }

    public static class Param extends CallParam {
        /**
         * Always sent with nCallId, false unless set.
         */
        private boolean bLockConf;

        public void setBLockConf(boolean bLockConf) {
            this.bLockConf = bLockConf;
        }
    }
}
