package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

/**
 * Answer to IsBroadcastConfRequest.
 */
public class IsBroadcastConfResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    /**
     * Read as the interactive-broadcast flag of the conference. It holds false until the parsed
     * answer sets it.
     */
    public static class Body extends Model {
        private boolean bInteractiveBroadcastConf;

        public boolean getBInteractiveBroadcastConf() {
            return bInteractiveBroadcastConf;
        }
    }
}
