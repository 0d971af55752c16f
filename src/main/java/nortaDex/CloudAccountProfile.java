package nortaDex;

/**
 * The cloud account as the engine reports it (getCloudProfile): state (2 logged in), user name and the last error text.
 */
public class CloudAccountProfile {
    /**
     * Compare with 2 for logged in; no other state values are named here.
     */
    public int m_iState;
    public String m_strUserName;
    public String m_strErrorMsg;
}
