package nortaDex;

/**
 * One hit of a phone book search: its type (4 local, 512 cloud staff, 520 VMR), name, number, short pinyin and the engine handle of the full entry.
 */
public class PhoneBookData {
    /**
     * Compare with 4, 512 or 520; note that 520 is 512 plus 8.
     */
    public int m_eType;
    public String m_strUserName;
    public String m_strUserNumber;
    public String m_strJianPin;
    public long m_nativeData;
}
