package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "switchAudioAndVideoCalls".
 */
public class SwitchAudioAndVideoCallsRequest extends Request<SwitchAudioAndVideoCallsRequest.Param> {
    public SwitchAudioAndVideoCallsRequest() {
        super("switchAudioAndVideoCalls");
    }

    public static class Param extends CallParam {
        /**
         * Unset, bVideo stays false; the other fields come from CallParam.
         */
        private boolean bVideo;

        public void setBVideo(boolean bVideo) {
            this.bVideo = bVideo;
        }
    }
}
