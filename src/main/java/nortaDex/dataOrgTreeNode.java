package nortaDex;

/**
 * A node of the organisation tree with its children, as the engine reports it.
 */
public class dataOrgTreeNode {
    public String m_strId;
    /**
     * Holds the parent's m_strId, linking a node upward.
     */
    public String m_strParentId;
    public String m_strOldId;
    public String m_strI18nKey;
    public int m_iType;
    public String m_strName;
    public String m_strNamePinyin;
    public String m_strNamePinyinAlia;
    public String m_strEmail;
    public int m_iIndex;
    public String m_strExtension;
    public String m_strNumber;
    public int m_iLeavesNum;
    /**
     * Children are nodes of the same type, so walking the tree is recursive.
     */
    public dataOrgTreeNode[] m_listChildren;
}
