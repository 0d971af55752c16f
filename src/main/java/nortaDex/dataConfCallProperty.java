package nortaDex;

/**
 * The properties of a conference call as the engine reports them (YMSConferenceAPI.getConfCallProperty).
 */
public class dataConfCallProperty {
    public String m_strSubject;
    public String m_strNumber;
    public String m_strUri;
    public String m_strMcuUri;
    public String m_strOrganizer;
    public String m_strOrganizerUri;
    public String m_strOrganizerUID;
    public String m_strInviter;
    public String m_strJoinPassword;
    public String m_strLastJoinedUser;
    public String m_strLastJoinedID;
    public String m_strLastLeaveUser;
    public String m_strLastLeaveID;
    public int m_iConferencePattern;
    /**
     * The local user's own entry, held apart from m_listMember.
     */
    public ConfUserData m_dataMe;
    /**
     * Invitees are plain strings, while members are YMSMemberData entries.
     */
    public String[] m_listInviteMember;
    public YMSMemberData[] m_listMember;
    public ConfRequestJoinData[] m_listRequstJoin;
}
