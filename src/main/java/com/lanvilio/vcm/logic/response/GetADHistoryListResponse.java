package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

import java.util.List;

/**
 * Answer to GetADHistoryListRequest.
 */
public class GetADHistoryListResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private List<ListAD> listAD;

        /**
         * Null rather than empty when no list was set; the stored list is returned directly.
         */
        public List<ListAD> getListAD() {
            return listAD;
        }

        /**
         * Strings are null when missing; rememPwd reads false when missing.
         */
        public static class ListAD extends Model {
            private String number;
            private String outbound;
            private String password;
            private boolean rememPwd;
            private String server;

            public String getNumber() {
                return number;
            }

            public String getOutbound() {
                return outbound;
            }

            public String getPassword() {
                return password;
            }

            public boolean getRememPwd() {
                return rememPwd;
            }

            public String getServer() {
                return server;
            }
        }
    }
}
