package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

import java.util.List;

/**
 * Answer to GetConfShareInfoRequest.
 */
public class GetConfShareInfoResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private ShareInfo shareInfo;

        /**
         * Null when no share info was set; check before reading its fields.
         */
        public ShareInfo getShareInfo() {
            return shareInfo;
        }

        public static class ShareInfo extends Model {
            private String strEnterpriseId;
            private String strRecordId;
            private String strShareData;
            private List<ListRTMP> listRTMP;

            public String getStrEnterpriseId() {
                return strEnterpriseId;
            }

            public String getStrRecordId() {
                return strRecordId;
            }

            public String getStrShareData() {
                return strShareData;
            }

            /**
             * Null rather than empty when missing; the stored list is returned, not a copy.
             */
            public List<ListRTMP> getListRTMP() {
                return listRTMP;
            }

            /**
             * Each entry pairs a session type with a web share URL, both plain strings.
             */
            public static class ListRTMP extends Model {
                private String strSessionType;
                private String strWebShareUrl;

                public String getStrSessionType() {
                    return strSessionType;
                }

                public String getStrWebShareUrl() {
                    return strWebShareUrl;
                }
            }
        }
    }
}
