/*
 * Carries a chat dialog list reply: a Result with code, type, operation id and description, and a
 * Body whose listDialog holds ListDialog entries. Each entry pairs an unread count and a private
 * flag with a ChatMember and a LastChatRecord, and that record names its sender through a nested
 * MsgFrom. Every accessor reads or writes one field with no checks, so objects can be filled in
 * any order, and unset parts stay null, 0 or false.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

/**
 * Body and Result are set separately and both start null; a non-null getResult() says nothing
 * about whether getBody() is set.
 */
public class GetConfChatDialogListResponse extends Model {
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
     * Same members as GetChangeMemberInfoResponse.Result but a distinct nested type, so values
     * cannot be assigned across the two classes.
     */
    public static class Result extends Model {

        public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";
        public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";
        public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";
        public static final String ERRORCODE_INT = "int";

        /**
         * Defaults to 0, so a Result built without setErrorCode reports 0.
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

    /**
     * A missing Body and a null listDialog are separate empty cases.
     */
    public static class Body extends Model {
        private ArrayList<ListDialog> listDialog;

        /**
         * Hands back the stored list, not a copy, so edits through it change this Body.
         */
        public ArrayList<ListDialog> getListDialog() {
            return listDialog;
        }

        public void setListDialog(ArrayList<ListDialog> listDialog) {
            this.listDialog = listDialog;
        }

        /**
         * iUnReadCnt is a plain int with no bound enforced, and it is not derived from the bRead
         * flag in LastChatRecord; the two are set independently.
         */
        public static class ListDialog extends Model {
            public static final String IUNREADCNT_INT = "int";
            private int iUnReadCnt;
            private boolean bPrivate;
            /**
             * chatMember and lastChatRecord are null until set, so a dialog object can exist with
             * neither.
             */
            private ChatMember chatMember;
            private LastChatRecord lastChatRecord;

            public int getIUnReadCnt() {
                return iUnReadCnt;
            }

            public void setIUnReadCnt(int iUnReadCnt) {
                this.iUnReadCnt = iUnReadCnt;
            }

            public boolean getBPrivate() {
                return bPrivate;
            }

            public void setBPrivate(boolean bPrivate) {
                this.bPrivate = bPrivate;
            }

            public ChatMember getChatMember() {
                return chatMember;
            }

            public void setChatMember(ChatMember chatMember) {
                this.chatMember = chatMember;
            }

            public LastChatRecord getLastChatRecord() {
                return lastChatRecord;
            }

            public void setLastChatRecord(LastChatRecord lastChatRecord) {
                this.lastChatRecord = lastChatRecord;
            }

            /**
             * CMS_SUCCESS and CMS_SEND_SUCCESS are separate texts, and eStatus is compared with
             * none of them here, so code checking for success must decide which of them to accept.
             */
            public static class LastChatRecord extends Model {
                public static final String ESTATUS_CMS_SUCCESS = "CMS_SUCCESS";
                public static final String ESTATUS_CMS_SENDING = "CMS_SENDING";
                public static final String TIME_UINT64 = "uint64";
                public static final String ESTATUS_CMS_SEND_FAILED = "CMS_SEND_FAILED";
                public static final String ESTATUS_CMS_SEND_SUCCESS = "CMS_SEND_SUCCESS";
                private String eStatus;
                private String strMsg;
                /**
                 * A long that starts at 0; set and returned unchanged, with no conversion here.
                 */
                private long time;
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
                 * Holds the same three Strings as ChatMember, yet is a separate type, so a MsgFrom
                 * cannot be passed where a ChatMember is expected without copying its fields.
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

            /**
             * Declared directly under ListDialog, unlike MsgFrom inside LastChatRecord, so the
             * full names differ: ListDialog.ChatMember versus ListDialog.LastChatRecord.MsgFrom.
             */
            public static class ChatMember extends Model {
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
