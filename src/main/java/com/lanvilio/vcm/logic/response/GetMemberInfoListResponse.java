package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

public class GetMemberInfoListResponse extends Model {
    /**
     * Null until setBody. A reader walking getBody().getMemberInfoList() needs a null check at
     * each level, since the list field is null too until set.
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

    /**
     * Same four fields and three type constants as the Result in the other response classes here,
     * but declared as its own nested type.
     */
    public static class Result extends Model {
        /**
         * The three values share the resultType:: prefix and differ only after it, so compare the
         * whole string with equals; a prefix test alone cannot separate them.
         */
        public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";

        public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";

        public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";

        public static final String ERRORCODE_INT = "int";

        /**
         * Being primitive, an absent code reads as 0, the same as one set to 0 explicitly.
         */
        private int errorCode;

        private String type;

        private String operateID;

        /**
         * Stored independently of errorCode, so a nonzero code may come with a null description
         * and the reverse.
         */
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
         * Held by reference: the list passed to setMemberInfoList is the same object
         * getMemberInfoList returns, so edits by either side are shared.
         */
        private ArrayList<MemberInfoList> memberInfoList;

        public ArrayList<MemberInfoList> getMemberInfoList() {
            return memberInfoList;
        }

        public void setMemberInfoList(ArrayList<MemberInfoList> memberInfoList) {
            this.memberInfoList = memberInfoList;
        }

        public static class MemberInfoList extends Model {
            /**
             * roleUser, staJoin, eUserProtocol and eMemberJoinConfType are plain Strings. These
             * constants name expected values, but each setter stores any string given, so
             * setStaJoin("X") leaves staJoin equal to X and null is kept as null.
             */
            public static final String ROLEUSER_CUR_CASTVIEWER = "CUR_CASTVIEWER";

            public static final String ROLEUSER_CUR_ATTENDEE = "CUR_ATTENDEE";

            public static final String ROLEUSER_CUR_PRESENTER = "CUR_PRESENTER";

            public static final String STAJOIN_CJS_DISCONNECTED = "CJS_DISCONNECTED";

            public static final String STAJOIN_CJS_PREPARE = "CJS_PREPARE";

            public static final String STAJOIN_CJS_CONNECTED = "CJS_CONNECTED";

            public static final String STAJOIN_CJS_ON_HOLD = "CJS_ON_HOLD";

            public static final String EUSERPROTOCOL_UPT_SIP = "UPT_SIP";

            public static final String EUSERPROTOCOL_UPT_H323 = "UPT_H323";

            public static final String EUSERPROTOCOL_UPT_NONE = "UPT_NONE";

            public static final String EMEMBERJOINCONFTYPE_CMT_RTMP = "CMT_RTMP";

            public static final String EMEMBERJOINCONFTYPE_CMT_OTHER = "CMT_OTHER";

            public static final String EMEMBERJOINCONFTYPE_CMT_APOLLO = "CMT_APOLLO";

            public static final String EMEMBERJOINCONFTYPE_CMT_UNKNOWN = "CMT_UNKNOWN";

            /**
             * All three hold the same value and so are equal to each other. None bounds
             * iInLobbyIndex, nVideoId or nAudioId, which take any int, negatives included.
             */
            public static final String IINLOBBYINDEX_INT = "int";

            public static final String NAUDIOID_INT = "int";

            public static final String NVIDEOID_INT = "int";

            /**
             * strId, id and strUserUID are separate fields with separate accessors; setting one
             * leaves the others unchanged.
             */
            private String strName;

            private String strId;

            private String strUserUID;

            private String strNumber;

            private String strUri;

            private String strMediumServerType;

            /**
             * Holds one role string from the ROLEUSER set or anything else a caller stores. No
             * default role is assigned, so an unset record reads null here.
             */
            private String roleUser;

            private String strUserIP;

            /**
             * getEUserProtocol and setEUserProtocol form the bean property EUserProtocol, since a
             * name starting with two capitals is not decapitalized. The property name therefore
             * differs from the field name eUserProtocol.
             */
            private String eUserProtocol;

            private String eMemberJoinConfType;

            /**
             * Join state as a string. Transitions between the STAJOIN values are not enforced, so
             * any value may replace any other in a single setStaJoin call.
             */
            private String staJoin;

            private String id;

            /**
             * Zero when never set, which reads the same as an explicit index of 0.
             */
            private int iInLobbyIndex;

            private int nVideoId;

            private int nAudioId;

            /**
             * Each boolean flag starts false. The accessors use the get prefix, which JavaBeans
             * also accepts for boolean properties, so BAudioMute is exposed as a readable and
             * writable property.
             */
            private boolean bAudioMute;

            private boolean bRequestSpeak;

            private boolean bDataMe;

            private boolean bShareSend;

            private boolean bLecturer;

            /**
             * The three server mute flags are independent of each other and of bAudioMute; setting
             * one changes no other field.
             */
            private boolean bMuteByServer;

            private boolean bMuteSpeakerByServer;

            private boolean bSupportChat;

            private boolean bShareVideo;

            private boolean bMuteVideoByServer;

            /**
             * May be null, empty or hold duplicate entries; nothing here orders, filters or
             * dedupes it.
             */
            private ArrayList<ListDepart> listDepart;

            public String getStrName() {
                return strName;
            }

            public void setStrName(String strName) {
                this.strName = strName;
            }

            public String getStrId() {
                return strId;
            }

            public void setStrId(String strId) {
                this.strId = strId;
            }

            public String getStrUserUID() {
                return strUserUID;
            }

            public void setStrUserUID(String strUserUID) {
                this.strUserUID = strUserUID;
            }

            public String getStrNumber() {
                return strNumber;
            }

            public void setStrNumber(String strNumber) {
                this.strNumber = strNumber;
            }

            public String getStrUri() {
                return strUri;
            }

            public void setStrUri(String strUri) {
                this.strUri = strUri;
            }

            public String getStrMediumServerType() {
                return strMediumServerType;
            }

            public void setStrMediumServerType(String strMediumServerType) {
                this.strMediumServerType = strMediumServerType;
            }

            public String getRoleUser() {
                return roleUser;
            }

            public void setRoleUser(String roleUser) {
                this.roleUser = roleUser;
            }

            public String getStrUserIP() {
                return strUserIP;
            }

            public void setStrUserIP(String strUserIP) {
                this.strUserIP = strUserIP;
            }

            public String getEUserProtocol() {
                return eUserProtocol;
            }

            public void setEUserProtocol(String eUserProtocol) {
                this.eUserProtocol = eUserProtocol;
            }

            public String getEMemberJoinConfType() {
                return eMemberJoinConfType;
            }

            public void setEMemberJoinConfType(String eMemberJoinConfType) {
                this.eMemberJoinConfType = eMemberJoinConfType;
            }

            public String getStaJoin() {
                return staJoin;
            }

            public void setStaJoin(String staJoin) {
                this.staJoin = staJoin;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getIInLobbyIndex() {
                return iInLobbyIndex;
            }

            public void setIInLobbyIndex(int iInLobbyIndex) {
                this.iInLobbyIndex = iInLobbyIndex;
            }

            public int getNVideoId() {
                return nVideoId;
            }

            public void setNVideoId(int nVideoId) {
                this.nVideoId = nVideoId;
            }

            public int getNAudioId() {
                return nAudioId;
            }

            public void setNAudioId(int nAudioId) {
                this.nAudioId = nAudioId;
            }

            public boolean getBAudioMute() {
                return bAudioMute;
            }

            public void setBAudioMute(boolean bAudioMute) {
                this.bAudioMute = bAudioMute;
            }

            public boolean getBRequestSpeak() {
                return bRequestSpeak;
            }

            public void setBRequestSpeak(boolean bRequestSpeak) {
                this.bRequestSpeak = bRequestSpeak;
            }

            public boolean getBDataMe() {
                return bDataMe;
            }

            public void setBDataMe(boolean bDataMe) {
                this.bDataMe = bDataMe;
            }

            public boolean getBShareSend() {
                return bShareSend;
            }

            public void setBShareSend(boolean bShareSend) {
                this.bShareSend = bShareSend;
            }

            public boolean getBLecturer() {
                return bLecturer;
            }

            public void setBLecturer(boolean bLecturer) {
                this.bLecturer = bLecturer;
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

            public boolean getBSupportChat() {
                return bSupportChat;
            }

            public void setBSupportChat(boolean bSupportChat) {
                this.bSupportChat = bSupportChat;
            }

            public boolean getBShareVideo() {
                return bShareVideo;
            }

            public void setBShareVideo(boolean bShareVideo) {
                this.bShareVideo = bShareVideo;
            }

            public boolean getBMuteVideoByServer() {
                return bMuteVideoByServer;
            }

            public void setBMuteVideoByServer(boolean bMuteVideoByServer) {
                this.bMuteVideoByServer = bMuteVideoByServer;
            }

            /**
             * Returns the stored list itself, so adding to it changes this record directly.
             */
            public ArrayList<ListDepart> getListDepart() {
                return listDepart;
            }

            /**
             * Replaces the whole list reference; passing null drops any departments held before.
             */
            public void setListDepart(ArrayList<ListDepart> listDepart) {
                this.listDepart = listDepart;
            }

            /**
             * Pairs a name with an i18nKey. No rule ties the two together, and either may be null.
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
