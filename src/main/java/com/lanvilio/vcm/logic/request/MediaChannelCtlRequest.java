package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "mediaChannelCtl".
 */
public class MediaChannelCtlRequest extends Request<MediaChannelCtlRequest.Param> {
    /**
     * Keep this request name and the class comment in step.
     */
    public MediaChannelCtlRequest() {
        super("mediaChannelCtl");
    }

    public static class Param extends Model {
        /**
         * Ints default to 0, so an unset call id or control reads as 0.
         */
        private int iCallId;
        private int iCtl;

        public void setICallId(int iCallId) {
            this.iCallId = iCallId;
        }

        public void setICtl(int iCtl) {
            this.iCtl = iCtl;
        }
    }
}
