package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.CloudNodeInfo;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

import java.util.List;

/**
 * Answer to Cc_getSubNodeInfoRequest.
 */
public class Cc_getSubNodeInfoResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private List<CloudInfoList> cloudInfoList;

        /**
         * Null rather than empty when no list was set.
         */
        public List<CloudInfoList> getCloudInfoList() {
            return cloudInfoList;
        }

        /**
         * An empty subclass of CloudNodeInfo, distinct from the CloudInfoList in
         * Cc_searchContactInfoResponse, so their lists are not interchangeable.
         */
        public static class CloudInfoList extends CloudNodeInfo {
        }
    }
}
