package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "setMemberLecturer".
 */
public class SetMemberLecturerRequest extends Request<SetMemberLecturerRequest.Param> {
    public SetMemberLecturerRequest() {
        super("setMemberLecturer");
    }

    public static class Param extends CallMembersParam {
        /**
         * Unset, bLecturer stays false; member selection comes from CallMembersParam.
         */
        private boolean bLecturer;

        public void setBLecturer(boolean bLecturer) {
            this.bLecturer = bLecturer;
        }
    }
}
