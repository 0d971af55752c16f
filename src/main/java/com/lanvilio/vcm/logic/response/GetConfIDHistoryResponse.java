package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

/**
 * Answer to GetConfIDHistoryRequest.
 */
public class GetConfIDHistoryResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        /**
         * Inside Body, the name List means the nested class below, so java.util.List is written
         * out in full; importing it would clash.
         */
        private java.util.List<List> list;

        public java.util.List<List> getList() {
            return list;
        }

        /**
         * Booleans read false and strings null for any entry field never set.
         */
        public static class List extends Model {
            private String strConfId;
            private boolean bOpenCamera;
            private String strPassword;
            private String strServer;
            private boolean bOpenMic;
            private String strServerType;

            public String getStrConfId() {
                return strConfId;
            }

            public boolean getBOpenCamera() {
                return bOpenCamera;
            }

            public String getStrPassword() {
                return strPassword;
            }

            public String getStrServer() {
                return strServer;
            }

            public boolean getBOpenMic() {
                return bOpenMic;
            }

            public String getStrServerType() {
                return strServerType;
            }
        }
    }
}
