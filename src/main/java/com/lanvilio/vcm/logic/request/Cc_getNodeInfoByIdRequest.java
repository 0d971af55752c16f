package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cc_getNodeInfoById".
 */
public class Cc_getNodeInfoByIdRequest extends Request<Cc_getNodeInfoByIdRequest.Param> {
    public Cc_getNodeInfoByIdRequest() {
        super("cc_getNodeInfoById");
    }

    public static class Param extends Model {
        /**
         * Sent as "strNodeId". A null id sends an empty param object.
         */
        private String strNodeId;

        public void setStrNodeId(String strNodeId) {
            this.strNodeId = strNodeId;
        }
    }
}
