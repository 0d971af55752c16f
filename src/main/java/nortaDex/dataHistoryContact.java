package nortaDex;

/**
 * A recently called contact: its type (1 local, 2/4 cloud, 8 VMR), numbers and name.
 */
public class dataHistoryContact {
    /**
     * Both 2 and 4 mean cloud; 8 means VMR and 1 means local.
     */
    public int m_iType;
    /**
     * One contact can carry several numbers.
     */
    public String[] m_listNumber;
    public String m_strName;
}
