package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

public class SearchMemberInfoListResponse extends Model {
    /**
     * Null until setBody. getBody().getMemberInfoList() needs a check for both the body and its
     * list.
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
         * Match type against these with equals. It is an ordinary String field, and a value
         * outside the three is stored without complaint.
         */
        public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";

        public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";

        public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";

        public static final String ERRORCODE_INT = "int";

        /**
         * Primitive, so a response that never sets it reports 0.
         */
        private int errorCode;

        private String type;

        /**
         * operateID is a free string; no link to type or errorCode is enforced here.
         */
        private String operateID;

        /**
         * Set separately from errorCode, so a nonzero code can arrive with no description at all.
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
         * The list is kept as the very object passed in; mutating it after setMemberInfoList is
         * visible to every later reader.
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
             * These three share one value, so equals cannot tell them apart. nVideoId, nAudioId
             * and iInLobbyIndex accept any int regardless.
             */
            public static final String NAUDIOID_INT = "int";

            public static final String IINLOBBYINDEX_INT = "int";

            public static final String NVIDEOID_INT = "int";

            /**
             * Expected values for roleUser, eUserProtocol, eMemberJoinConfType and staJoin. The
             * setters never compare against them, so misspelt or null values are stored unchanged.
             */
            public static final String ROLEUSER_CUR_CASTVIEWER = "CUR_CASTVIEWER";

            public static final String ROLEUSER_CUR_ATTENDEE = "CUR_ATTENDEE";

            public static final String ROLEUSER_CUR_PRESENTER = "CUR_PRESENTER";

            public static final String EUSERPROTOCOL_UPT_SIP = "UPT_SIP";

            public static final String EUSERPROTOCOL_UPT_H323 = "UPT_H323";

            public static final String EUSERPROTOCOL_UPT_NONE = "UPT_NONE";

            public static final String EMEMBERJOINCONFTYPE_CMT_RTMP = "CMT_RTMP";

            public static final String EMEMBERJOINCONFTYPE_CMT_OTHER = "CMT_OTHER";

            public static final String EMEMBERJOINCONFTYPE_CMT_APOLLO = "CMT_APOLLO";

            public static final String EMEMBERJOINCONFTYPE_CMT_UNKNOWN = "CMT_UNKNOWN";

            public static final String STAJOIN_CJS_DISCONNECTED = "CJS_DISCONNECTED";

            public static final String STAJOIN_CJS_PREPARE = "CJS_PREPARE";

            public static final String STAJOIN_CJS_CONNECTED = "CJS_CONNECTED";

            public static final String STAJOIN_CJS_ON_HOLD = "CJS_ON_HOLD";

            /**
             * Declaration order differs from the matching class in GetMemberInfoListResponse. Java
             * code reaches each field only through its named accessor, so this order changes
             * nothing about reading or writing it.
             */
            private boolean bMuteSpeakerByServer;

            private boolean bMuteByServer;

            private boolean bRequestSpeak;

            private boolean bMuteVideoByServer;

            private boolean bShareSend;

            private int nVideoId;

            /**
             * strId and id are distinct fields; nothing here keeps them equal.
             */
            private String strId;

            private int nAudioId;

            /**
             * strUserUID is another separate identifier string with its own accessors.
             */
            private String strUserUID;

            /**
             * An int index that reads 0 when unset, which cannot be told apart from a real index
             * of 0; negative values are accepted.
             */
            private int iInLobbyIndex;

            /**
             * Any STAJOIN value can follow any other; a single setStaJoin call replaces the state
             * with no transition check.
             */
            private String staJoin;

            private String strName;

            private boolean bShareVideo;

            /**
             * Plain string with no constant set declared for it, so any value is stored.
             */
            private String strMediumServerType;

            private String roleUser;

            private boolean bAudioMute;

            /**
             * Bean introspection names this property EUserProtocol, not eUserProtocol, because its
             * accessor names begin with two capitals after get and set.
             */
            private String eUserProtocol;

            private String eMemberJoinConfType;

            private boolean bLecturer;

            /**
             * strNumber and strUri are unvalidated strings; an empty string and null are both
             * stored as given.
             */
            private String strNumber;

            private String strUri;

            private String id;

            /**
             * Defaults to false like every boolean flag here; getBDataMe is the readable form,
             * using get rather than is.
             */
            private boolean bDataMe;

            private String strUserIP;

            private boolean bSupportChat;

            /**
             * Each ListDepart entry is held as given. The list may be empty or repeat the same
             * department, and nothing sorts it.
             */
            private ArrayList<ListDepart> listDepart;

            /**
             * Independent of bMuteByServer, bMuteSpeakerByServer and bAudioMute; setting it
             * touches no other flag.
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
             * Returns the stored list itself, or null if it was never set; adding to the result
             * alters this record.
             */
            public ArrayList<ListDepart> getListDepart() {
                return listDepart;
            }

            /**
             * Swaps in the caller's list reference; passing null discards the departments held
             * before.
             */
            public void setListDepart(ArrayList<ListDepart> listDepart) {
                this.listDepart = listDepart;
            }

            /**
             * A name and an i18nKey kept side by side. Nothing relates one to the other or forbids
             * null.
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
