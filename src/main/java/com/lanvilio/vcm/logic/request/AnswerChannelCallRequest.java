package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "answerChannelCall".
 */
public class AnswerChannelCallRequest extends Request<AnswerChannelCallRequest.Param> {
    public AnswerChannelCallRequest() {
        super("answerChannelCall");
    }

    /**
     * Sends nCallId and bVideo. bVideo is always written, false unless set.
     */
    public static class Param extends CallParam {
        private boolean bVideo;

        public void setBVideo(boolean bVideo) {
            this.bVideo = bVideo;
        }
    }
}
