package nortaDex;

/**
 * Someone asking to join a conference: the request session and the user name.
 */
public class ConfRequestJoinData {
    /**
     * Session of the join request, as the engine reports it.
     */
    public int m_nSessionId;
    public String m_strUserName;
}
