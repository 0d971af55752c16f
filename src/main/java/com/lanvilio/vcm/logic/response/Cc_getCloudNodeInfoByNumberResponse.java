package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.CloudNodeInfo;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

/**
 * Answer to Cc_getCloudNodeInfoByNumberRequest.
 */
public class Cc_getCloudNodeInfoByNumberResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    /**
     * May return null, so check it before calling getNodeInfo.
     */
    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private CloudNodeInfo nodeInfo;

        public CloudNodeInfo getNodeInfo() {
            return nodeInfo;
        }
    }
}
