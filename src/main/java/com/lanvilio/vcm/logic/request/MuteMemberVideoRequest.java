package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "muteMemberVideo".
 */
public class MuteMemberVideoRequest extends Request<MuteMemberVideoRequest.Param> {
    public MuteMemberVideoRequest() {
        super("muteMemberVideo");
    }

    /**
     * Unset, bMuteVideo stays false; member selection comes from CallMembersParam.
     */
    public static class Param extends CallMembersParam {
        private boolean bMuteVideo;

        public void setBMuteVideo(boolean bMuteVideo) {
            this.bMuteVideo = bMuteVideo;
        }
    }
}
