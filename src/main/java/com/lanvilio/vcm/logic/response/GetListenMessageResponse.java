package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

public class GetListenMessageResponse extends Model {
    /**
     * Stays null until setBody is called; nothing here creates a default Body.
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
        public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";

        /**
         * Compare type with equals against these constants. The int errorCode is kept alongside
         * it, and neither value is checked against the other.
         */
        public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";

        public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";

        public static final String ERRORCODE_INT = "int";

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
        /**
         * The list given to setListMsg is held by reference, so changes made to it after the call
         * are seen through getListMsg.
         */
        private ArrayList<ListMsg> listMsg;

        public ArrayList<ListMsg> getListMsg() {
            return listMsg;
        }

        public void setListMsg(ArrayList<ListMsg> listMsg) {
            this.listMsg = listMsg;
        }

        public static class ListMsg extends Model {
            /**
             * Nothing here checks lParam or wParam against LPARAM_INT or WPARAM_UINT. Both are
             * signed Java int, so narrowing a long such as 3000000000L into either gives
             * -1294967296.
             */
            public static final String LPARAM_INT = "int";

            public static final String WPARAM_UINT = "uint";

            private String strMessageExtra;

            private String strMessage;

            private int lParam;

            private int wParam;

            public String getStrMessage() {
                return strMessage;
            }

            public void setStrMessage(String strMessage) {
                this.strMessage = strMessage;
            }

            /**
             * Under JavaBeans naming this getter and setter pair forms a property called LParam,
             * not lParam, because a name starting with two capitals is not decapitalized.
             */
            public int getLParam() {
                return lParam;
            }

            public void setLParam(int lParam) {
                this.lParam = lParam;
            }

            public String getStrMessageExtra() {
                return strMessageExtra;
            }

            public void setStrMessageExtra(String strMessageExtra) {
                this.strMessageExtra = strMessageExtra;
            }

            public int getWParam() {
                return wParam;
            }

            public void setWParam(int wParam) {
                this.wParam = wParam;
            }
        }
    }
}
