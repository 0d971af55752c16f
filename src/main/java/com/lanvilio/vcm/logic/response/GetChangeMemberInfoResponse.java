/*
 * Carries a reply in two mutable parts: a Result with an error code, a type string, an operation
 * id and an error description, and a Body whose memberInfoList holds MemberInfoList records, each
 * with a nested listDepart of ListDepart name and key pairs. Every accessor reads or writes one
 * field and nothing else, with no checks, so callers can fill the objects in any order, and a
 * field never set keeps its Java default of null, 0 or false. The upper-case constants are grouped
 * by prefixes that echo the fields beside them (TYPE for type, STAJOIN for staJoin, ROLEUSER for
 * roleUser), but no code here compares a field with them.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

/**
 * Both parts start null and nothing here creates them, so a caller must null-check getResult() and
 * getBody() before reading nested values.
 */
public class GetChangeMemberInfoResponse extends Model {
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
     * Static nested, so it can be built as new GetChangeMemberInfoResponse.Result() without an
     * outer instance; GetConfChatDialogListResponse and the other responses declare their own
     * Result with the same members, but Java treats them as distinct types that cannot be assigned
     * to one another.
     */
    public static class Result extends Model {

        /**
         * getType() returns whatever string was set, so comparing it with these constants needs
         * equals(), and a null type matches none of them.
         */
        public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";
        public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";
        public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";
        public static final String ERRORCODE_INT = "int";

        /**
         * Primitive int, so an unset code reads as 0 and cannot be told apart from an explicit 0.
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
     * Only memberInfoList lives here, so a null Body and a Body with a null list are two separate
     * empty cases for callers to handle.
     */
    public static class Body extends Model {
        private ArrayList<MemberInfoList> memberInfoList;

        /**
         * Returns the stored ArrayList itself, so adding or removing entries through it changes
         * this Body's list.
         */
        public ArrayList<MemberInfoList> getMemberInfoList() {
            return memberInfoList;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later changes to that list show
         * up here; null is stored as given.
         */
        public void setMemberInfoList(ArrayList<MemberInfoList> memberInfoList) {
            this.memberInfoList = memberInfoList;
        }

        /**
         * One record of the member list; the accessors only read or write their own field, so no
         * field is derived from another.
         */
        public static class MemberInfoList extends Model {
            /**
             * setStaJoin and setRoleUser accept any string, so text outside these constants passes
             * through untouched.
             */
            public static final String STAJOIN_CJS_CONNECTED = "CJS_CONNECTED";
            public static final String STAJOIN_CJS_DISCONNECTED = "CJS_DISCONNECTED";
            public static final String STAJOIN_CJS_PREPARE = "CJS_PREPARE";
            public static final String STAJOIN_CJS_ON_HOLD = "CJS_ON_HOLD";
            public static final String ROLEUSER_CUR_PRESENTER = "CUR_PRESENTER";
            public static final String ROLEUSER_CUR_ATTENDEE = "CUR_ATTENDEE";
            public static final String ROLEUSER_CUR_CASTVIEWER = "CUR_CASTVIEWER";
            /**
             * IINLOBBYINDEX_INT, NVIDEOID_INT and NAUDIOID_INT are Strings holding the same text
             * as ERRORCODE_INT; no code here links them to the int fields named alike.
             */
            public static final String IINLOBBYINDEX_INT = "int";
            /**
             * A null eMemberJoinConfType or eUserProtocol matches none of these constants, not
             * even the CMT_UNKNOWN or UPT_NONE entries.
             */
            public static final String EMEMBERJOINCONFTYPE_CMT_APOLLO = "CMT_APOLLO";
            public static final String EMEMBERJOINCONFTYPE_CMT_OTHER = "CMT_OTHER";
            public static final String EMEMBERJOINCONFTYPE_CMT_RTMP = "CMT_RTMP";
            public static final String EMEMBERJOINCONFTYPE_CMT_UNKNOWN = "CMT_UNKNOWN";
            public static final String EUSERPROTOCOL_UPT_H323 = "UPT_H323";
            public static final String EUSERPROTOCOL_UPT_SIP = "UPT_SIP";
            public static final String EUSERPROTOCOL_UPT_NONE = "UPT_NONE";
            public static final String NVIDEOID_INT = "int";
            public static final String NAUDIOID_INT = "int";
            private String staJoin;
            private String strId;
            private String id;
            /**
             * Boolean flags default to false, so a record whose flags were never set looks the
             * same as one with each flag explicitly cleared.
             */
            private boolean bShareSend;
            private boolean bShareVideo;
            private boolean bSupportChat;
            private boolean bMuteByServer;
            private boolean bMuteSpeakerByServer;
            private boolean bRequestSpeak;
            private String roleUser;
            private boolean bDataMe;
            /**
             * nVideoId and nAudioId are ints, so 0 is both the unset default and a value a caller
             * may set.
             */
            private int nVideoId;
            private int nAudioId;
            private boolean bMuteVideoByServer;
            private String strMediumServerType;
            private String strUserIP;
            private String strUserUID;
            private boolean bLecturer;
            private boolean bAudioMute;
            private String strName;
            private String strNumber;
            private String strUri;
            private String eUserProtocol;
            private String eMemberJoinConfType;
            private int iInLobbyIndex;
            /**
             * Null until set, and like memberInfoList it is stored and handed back by reference.
             */
            private ArrayList<ListDepart> listDepart;

            /**
             * Boolean accessors use the get prefix rather than is, followed by the field name with
             * its first letter upper-cased, so bMuteVideoByServer pairs with
             * getBMuteVideoByServer.
             */
            public boolean getBMuteVideoByServer() {
                return bMuteVideoByServer;
            }

            public void setBMuteVideoByServer(boolean bMuteVideoByServer) {
                this.bMuteVideoByServer = bMuteVideoByServer;
            }

            public String getStrUri() {
                return strUri;
            }

            public void setStrUri(String strUri) {
                this.strUri = strUri;
            }

            public boolean getBAudioMute() {
                return bAudioMute;
            }

            public void setBAudioMute(boolean bAudioMute) {
                this.bAudioMute = bAudioMute;
            }

            public String getStrNumber() {
                return strNumber;
            }

            public void setStrNumber(String strNumber) {
                this.strNumber = strNumber;
            }

            public boolean getBShareVideo() {
                return bShareVideo;
            }

            public void setBShareVideo(boolean bShareVideo) {
                this.bShareVideo = bShareVideo;
            }

            /**
             * Same naming rule for ints: iInLobbyIndex becomes getIInLobbyIndex and
             * setIInLobbyIndex.
             */
            public int getIInLobbyIndex() {
                return iInLobbyIndex;
            }

            public void setIInLobbyIndex(int iInLobbyIndex) {
                this.iInLobbyIndex = iInLobbyIndex;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getEMemberJoinConfType() {
                return eMemberJoinConfType;
            }

            public void setEMemberJoinConfType(String eMemberJoinConfType) {
                this.eMemberJoinConfType = eMemberJoinConfType;
            }

            public boolean getBSupportChat() {
                return bSupportChat;
            }

            public void setBSupportChat(boolean bSupportChat) {
                this.bSupportChat = bSupportChat;
            }

            public boolean getBMuteByServer() {
                return bMuteByServer;
            }

            public void setBMuteByServer(boolean bMuteByServer) {
                this.bMuteByServer = bMuteByServer;
            }

            public boolean getBMuteSpeakerByServer() {
                return bMuteSpeakerByServer;
            }

            public void setBMuteSpeakerByServer(boolean bMuteSpeakerByServer) {
                this.bMuteSpeakerByServer = bMuteSpeakerByServer;
            }

            public boolean getBRequestSpeak() {
                return bRequestSpeak;
            }

            public void setBRequestSpeak(boolean bRequestSpeak) {
                this.bRequestSpeak = bRequestSpeak;
            }

            public String getRoleUser() {
                return roleUser;
            }

            public void setRoleUser(String roleUser) {
                this.roleUser = roleUser;
            }

            public boolean getBDataMe() {
                return bDataMe;
            }

            public void setBDataMe(boolean bDataMe) {
                this.bDataMe = bDataMe;
            }

            public int getNVideoId() {
                return nVideoId;
            }

            public void setNVideoId(int nVideoId) {
                this.nVideoId = nVideoId;
            }

            public String getStrUserIP() {
                return strUserIP;
            }

            public void setStrUserIP(String strUserIP) {
                this.strUserIP = strUserIP;
            }

            public boolean getBLecturer() {
                return bLecturer;
            }

            public void setBLecturer(boolean bLecturer) {
                this.bLecturer = bLecturer;
            }

            public String getStrMediumServerType() {
                return strMediumServerType;
            }

            public void setStrMediumServerType(String strMediumServerType) {
                this.strMediumServerType = strMediumServerType;
            }

            public String getStrUserUID() {
                return strUserUID;
            }

            public void setStrUserUID(String strUserUID) {
                this.strUserUID = strUserUID;
            }

            public String getStaJoin() {
                return staJoin;
            }

            public void setStaJoin(String staJoin) {
                this.staJoin = staJoin;
            }

            public String getStrId() {
                return strId;
            }

            public void setStrId(String strId) {
                this.strId = strId;
            }

            public boolean getBShareSend() {
                return bShareSend;
            }

            public void setBShareSend(boolean bShareSend) {
                this.bShareSend = bShareSend;
            }

            public int getNAudioId() {
                return nAudioId;
            }

            public void setNAudioId(int nAudioId) {
                this.nAudioId = nAudioId;
            }

            public String getStrName() {
                return strName;
            }

            public void setStrName(String strName) {
                this.strName = strName;
            }

            public String getEUserProtocol() {
                return eUserProtocol;
            }

            public void setEUserProtocol(String eUserProtocol) {
                this.eUserProtocol = eUserProtocol;
            }

            /**
             * Returns the stored list itself; null means the field was never set or was set to
             * null.
             */
            public ArrayList<ListDepart> getListDepart() {
                return listDepart;
            }

            public void setListDepart(ArrayList<ListDepart> listDepart) {
                this.listDepart = listDepart;
            }

            /**
             * Both fields are plain Strings, and nothing here resolves i18nKey or relates it to
             * name.
             */
            public static class ListDepart extends Model {
                private String name;
                private String i18nKey;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getI18nKey() {
                    return i18nKey;
                }

                public void setI18nKey(String i18nKey) {
                    this.i18nKey = i18nKey;
                }
            }
        }
    }
}
