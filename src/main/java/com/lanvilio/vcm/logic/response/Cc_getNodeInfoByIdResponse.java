package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.CloudNodeInfo;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

/**
 * Answer to Cc_getNodeInfoByIdRequest.
 */
public class Cc_getNodeInfoByIdResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    /**
     * Null when no body was set.
     */
    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        /**
         * Holds a CloudNodeInfo, under the name cloudInfo rather than nodeInfo.
         */
        private CloudNodeInfo cloudInfo;

        public CloudNodeInfo getCloudInfo() {
            return cloudInfo;
        }
    }
}
