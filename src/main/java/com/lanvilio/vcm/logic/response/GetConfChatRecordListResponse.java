/*
 * Carries a chat record list reply: a Result with code, type, operation id and description, and a
 * Body whose listRecord holds ListRecord messages, each with a status string, text, time, read
 * flag, message id and a MsgFrom sender. Accessors only read or write their own field, so nothing
 * is computed, and unset fields keep null, 0 or false.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

/**
 * Result and Body start null, so check both before reading nested data.
 */
public class GetConfChatRecordListResponse extends Model {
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

    /**
     * Same members as the Result in the other responses, but its own type and not interchangeable
     * with them.
     */
    public static class Result extends Model {

        public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";
        public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";
        public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";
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
         * Returned by reference from getListRecord, so edits through the getter change this Body's
         * list, and entries keep whatever order the list given to the setter had.
         */
        private ArrayList<ListRecord> listRecord;

        public ArrayList<ListRecord> getListRecord() {
            return listRecord;
        }

        public void setListRecord(ArrayList<ListRecord> listRecord) {
            this.listRecord = listRecord;
        }

        /**
         * Fields match GetConfChatDialogListResponse's LastChatRecord one for one, but the types
         * are distinct, so moving data between them means copying each field.
         */
        public static class ListRecord extends Model {
            public static final String TIME_UINT64 = "uint64";
            public static final String ESTATUS_CMS_SUCCESS = "CMS_SUCCESS";
            public static final String ESTATUS_CMS_SENDING = "CMS_SENDING";
            public static final String ESTATUS_CMS_SEND_FAILED = "CMS_SEND_FAILED";
            public static final String ESTATUS_CMS_SEND_SUCCESS = "CMS_SEND_SUCCESS";
            private String eStatus;
            private String strMsg;
            /**
             * Stored and returned exactly as set, with 0 as the default.
             */
            private long time;
            /**
             * Starts false, so a record whose flag was never set reads as false.
             */
            private boolean bRead;
            private String strMsgId;
            private MsgFrom msgFrom;

            public String getEStatus() {
                return eStatus;
            }

            public void setEStatus(String eStatus) {
                this.eStatus = eStatus;
            }

            public String getStrMsg() {
                return strMsg;
            }

            public void setStrMsg(String strMsg) {
                this.strMsg = strMsg;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public boolean getBRead() {
                return bRead;
            }

            public void setBRead(boolean bRead) {
                this.bRead = bRead;
            }

            public String getStrMsgId() {
                return strMsgId;
            }

            public void setStrMsgId(String strMsgId) {
                this.strMsgId = strMsgId;
            }

            public MsgFrom getMsgFrom() {
                return msgFrom;
            }

            public void setMsgFrom(MsgFrom msgFrom) {
                this.msgFrom = msgFrom;
            }

            /**
             * Nested inside ListRecord, so its full name is
             * GetConfChatRecordListResponse.Body.ListRecord.MsgFrom, distinct from the MsgFrom in
             * the dialog list response.
             */
            public static class MsgFrom extends Model {
                private String strEntity;
                private String strUid;
                private String strDisplay;

                public String getStrEntity() {
                    return strEntity;
                }

                public void setStrEntity(String strEntity) {
                    this.strEntity = strEntity;
                }

                public String getStrUid() {
                    return strUid;
                }

                public void setStrUid(String strUid) {
                    this.strUid = strUid;
                }

                public String getStrDisplay() {
                    return strDisplay;
                }

                public void setStrDisplay(String strDisplay) {
                    this.strDisplay = strDisplay;
                }
            }
        }
    }
}
