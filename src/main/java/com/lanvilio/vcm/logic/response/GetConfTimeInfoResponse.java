package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

/**
 * Answer to GetConfTimeInfoRequest.
 */
public class GetConfTimeInfoResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private ConfTimeInfo confTimeInfo;

        /**
         * Null when no time info was set.
         */
        public ConfTimeInfo getConfTimeInfo() {
            return confTimeInfo;
        }

        public static class ConfTimeInfo extends Model {
            /**
             * The three times read 0 when missing, and bHasTime reads false.
             */
            private long bookStartTime;
            private long bookEndTime;
            private boolean bHasTime;
            private long startTime;

            public long getBookStartTime() {
                return bookStartTime;
            }

            public long getBookEndTime() {
                return bookEndTime;
            }

            public boolean getBHasTime() {
                return bHasTime;
            }

            public long getStartTime() {
                return startTime;
            }
        }
    }
}
