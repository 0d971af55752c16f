/*
 * Carries a conference-wide settings reply: a Result with code, type, operation id and
 * description, and a Body that holds one ConfGlobalInfo object rather than a list. ConfGlobalInfo
 * keeps layout strings, counts, view limits and on/off flags, each behind its own getter and
 * setter with no checks or cross-field logic. Objects can be filled in any order, and a field that
 * is never set keeps null, 0 or false.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Both parts are null until set, and a non-null Body may still hold a null confGlobalInfo.
 */
public class GetConfGlobalInfoResponse extends Model {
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
     * Same members as the Result in the other response classes, but its own nested type.
     */
    public static class Result extends Model {

        public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";
        public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";
        public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";
        public static final String ERRORCODE_INT = "int";

        /**
         * 0 by default, so an unset code and an explicit 0 look the same.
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
     * A single object, not a list, so an empty reply shows up as a null confGlobalInfo rather than
     * an empty collection.
     */
    public static class Body extends Model {
        private ConfGlobalInfo confGlobalInfo;

        public ConfGlobalInfo getConfGlobalInfo() {
            return confGlobalInfo;
        }

        public void setConfGlobalInfo(ConfGlobalInfo confGlobalInfo) {
            this.confGlobalInfo = confGlobalInfo;
        }

        public static class ConfGlobalInfo extends Model {
            /**
             * The *_INT constants are Strings that no code here reads; the int fields near them
             * are set and read directly.
             */
            public static final String IVIDEOMAXVIEW_INT = "int";

            public static final String IPRESENTERVIDEOMAXVIEW_INT = "int";
            public static final String IPARTICIPANTCNT_INT = "int";
            public static final String IBROADCASTUSERCNT_INT = "int";
            public static final String IINTERACTIVEUSERCNT_INT = "int";
            private String strVideoLayout;
            /**
             * bMemberAllMute and bMemberAllSilence are separate flags, and setting one never
             * changes the other.
             */
            private boolean bMemberAllMute;
            /**
             * iVideoMaxView and iPresenterVideoMaxView are independent of the layout strings, so
             * changing strVideoLayout does not adjust iVideoMaxView.
             */
            private int iVideoMaxView;
            private boolean bInteractiveBroadcastConf;
            private boolean bSupportChat;
            /**
             * The three counts are independent ints: iParticipantCnt is not computed from
             * iInteractiveUserCnt and iBroadcastUserCnt, and each is stored exactly as set,
             * negative values included.
             */
            private int iInteractiveUserCnt;
            private int iBroadcastUserCnt;
            private int iParticipantCnt;
            private boolean bConferenceLocked;
            private String strPresenterVideoLayout;
            private int iPresenterVideoMaxView;
            private boolean bMemberAllSilence;

            /**
             * Boolean getters use get plus the field name with its first letter upper-cased, as
             * getBConferenceLocked does for bConferenceLocked.
             */
            public boolean getBInteractiveBroadcastConf() {
                return bInteractiveBroadcastConf;
            }

            public void setBInteractiveBroadcastConf(boolean bInteractiveBroadcastConf) {
                this.bInteractiveBroadcastConf = bInteractiveBroadcastConf;
            }

            public boolean getBConferenceLocked() {
                return bConferenceLocked;
            }

            public void setBConferenceLocked(boolean bConferenceLocked) {
                this.bConferenceLocked = bConferenceLocked;
            }

            public boolean getBSupportChat() {
                return bSupportChat;
            }

            public void setBSupportChat(boolean bSupportChat) {
                this.bSupportChat = bSupportChat;
            }

            public int getIInteractiveUserCnt() {
                return iInteractiveUserCnt;
            }

            public void setIInteractiveUserCnt(int iInteractiveUserCnt) {
                this.iInteractiveUserCnt = iInteractiveUserCnt;
            }

            public int getIBroadcastUserCnt() {
                return iBroadcastUserCnt;
            }

            public void setIBroadcastUserCnt(int iBroadcastUserCnt) {
                this.iBroadcastUserCnt = iBroadcastUserCnt;
            }

            public int getIVideoMaxView() {
                return iVideoMaxView;
            }

            public void setIVideoMaxView(int iVideoMaxView) {
                this.iVideoMaxView = iVideoMaxView;
            }

            public boolean getBMemberAllMute() {
                return bMemberAllMute;
            }

            public void setBMemberAllMute(boolean bMemberAllMute) {
                this.bMemberAllMute = bMemberAllMute;
            }

            public int getIParticipantCnt() {
                return iParticipantCnt;
            }

            public void setIParticipantCnt(int iParticipantCnt) {
                this.iParticipantCnt = iParticipantCnt;
            }

            public String getStrPresenterVideoLayout() {
                return strPresenterVideoLayout;
            }

            public void setStrPresenterVideoLayout(String strPresenterVideoLayout) {
                this.strPresenterVideoLayout = strPresenterVideoLayout;
            }

            public String getStrVideoLayout() {
                return strVideoLayout;
            }

            public void setStrVideoLayout(String strVideoLayout) {
                this.strVideoLayout = strVideoLayout;
            }

            public int getIPresenterVideoMaxView() {
                return iPresenterVideoMaxView;
            }

            public void setIPresenterVideoMaxView(int iPresenterVideoMaxView) {
                this.iPresenterVideoMaxView = iPresenterVideoMaxView;
            }

            public boolean getBMemberAllSilence() {
                return bMemberAllSilence;
            }

            public void setBMemberAllSilence(boolean bMemberAllSilence) {
                this.bMemberAllSilence = bMemberAllSilence;
            }
        }
    }
}
