/*
 * Holds a two-part reply as plain mutable fields: a Result status block and a Body carrying a list
 * of ListMsg entries, each a pair of strings. No method validates, copies or derives anything.
 * Each getter returns exactly the reference or value its setter last stored, and object fields
 * stay null until set.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

public class GetListenMessageListResponse extends Model {
    /**
     * Null until setBody runs, so a reader going through getBody().getListMsg() has to check both
     * levels for null.
     */
    private Body body;

    private Result result;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result extends Model {
        /**
         * type is a plain String, so tests against these constants need equals; == compares
         * references and can miss an equal string built at run time.
         */
        public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";

        public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";

        public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";

        public static final String ERRORCODE_INT = "int";

        /**
         * A primitive that reads 0 when never set, so 0 alone cannot tell an unset code from one
         * explicitly set to 0.
         */
        private int errorCode;

        private String type;

        private String operateID;

        private String errorDesc;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOperateID() {
            return operateID;
        }

        public void setOperateID(String operateID) {
            this.operateID = operateID;
        }

        public String getErrorDesc() {
            return errorDesc;
        }

        public void setErrorDesc(String errorDesc) {
            this.errorDesc = errorDesc;
        }
    }

    public static class Body extends Model {
        private ArrayList<ListMsg> listMsg;

        public ArrayList<ListMsg> getListMsg() {
            return listMsg;
        }

        /**
         * Keeps the caller's list object itself, not a copy, so later adds or removals on that
         * list show through getListMsg.
         */
        public void setListMsg(ArrayList<ListMsg> listMsg) {
            this.listMsg = listMsg;
        }

        public static class ListMsg extends Model {
            private String strListenMessage;

            private String strListenGroup;

            public String getStrListenMessage() {
                return strListenMessage;
            }

            public void setStrListenMessage(String strListenMessage) {
                this.strListenMessage = strListenMessage;
            }

            public String getStrListenGroup() {
                return strListenGroup;
            }

            public void setStrListenGroup(String strListenGroup) {
                this.strListenGroup = strListenGroup;
            }
        }
    }
}
