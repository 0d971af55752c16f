package nortaDex;

/**
 * A conference member as the engine reports it; m_iRoleUser 1 is the presenter.
 */
public class ConfUserData {
    public String m_strId;
    public String m_strUri;
    public String m_strName;
    public int m_nAudioId;
    /**
     * 1 marks the presenter; no other role values are named here.
     */
    public int m_iRoleUser;
    public int m_iStaJoin;
    public boolean m_bAudioMute;
    public boolean m_bRequestSpeak;
    public boolean m_bMuteByServer;
    public boolean m_bLecturer;
    public boolean m_bMuteSpeakerByServer;
    public String m_strUserUID;
    public String m_strRpcId;
}
