package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

import java.util.List;

/**
 * Answer to GetConfMsgListRequest.
 */
public class GetConfMsgListResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private List<ConfMsgList> confMsgList;

        /**
         * Null rather than empty when no list was set.
         */
        public List<ConfMsgList> getConfMsgList() {
            return confMsgList;
        }

        /**
         * Strings and listDepart are null when missing; index reads 0 and bornTime 0L.
         */
        public static class ConfMsgList extends Model {
            private long bornTime;
            private List<ListDepart> listDepart;
            private String strErrorCode;
            private String strErrorInfo;
            private int index;
            private String msgType;
            private String name;
            private String strNumber;

            public long getBornTime() {
                return bornTime;
            }

            /**
             * Returns the stored list itself, not a copy; null rather than empty when missing.
             */
            public List<ListDepart> getListDepart() {
                return listDepart;
            }

            public String getStrErrorCode() {
                return strErrorCode;
            }

            public String getStrErrorInfo() {
                return strErrorInfo;
            }

            public int getIndex() {
                return index;
            }

            public String getMsgType() {
                return msgType;
            }

            public String getName() {
                return name;
            }

            public String getStrNumber() {
                return strNumber;
            }

            /**
             * Each department entry has a name and an i18nKey, both strings that may be null.
             */
            public static class ListDepart extends Model {
                private String name;
                private String i18nKey;

                public String getName() {
                    return name;
                }

                public String getI18nKey() {
                    return i18nKey;
                }
            }
        }
    }
}
