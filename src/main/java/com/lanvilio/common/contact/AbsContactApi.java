package com.lanvilio.common.contact;

import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.SearchExtParams;

import java.util.List;

/**
 * One way of reading the organisation directory from the logic engine; ContactManager holds one
 * and hands its directory calls to it.
 */
public abstract class AbsContactApi {
    /**
     * The manager whose listeners this API notifies.
     */
    protected final AbsContactManager mgr;

    public AbsContactApi(AbsContactManager contactManager) {
        this.mgr = contactManager;
    }

    public abstract String getCloudNameByNumber(String number);

    public abstract OrgNode syncGetOrgRoot(boolean rmvSpecial);

    public abstract List<OrgNode> syncGetOrgChildNodeList(String id, boolean rmvSpecial);

    public abstract OrgNode syncGetOrgNodeInfo(String id);

    public abstract List<OrgNode> syncGetOrgNodeListData(List<OrgNode> nodeList, boolean rmvSpecial);

    public abstract OrgNode syncGetOrgNodeData(OrgNode orgNode, boolean rmvSpecial);

    /**
     * Results are added to nodeList; nothing is returned.
     */
    public abstract void v1_syncGetLeafNode(String id, OrgNode parent, List<OrgNode> nodeList);

    public abstract OrgNode syncGetMyInfo();

    public abstract String syncGetMyId();

    public abstract List<OrgNode> v1_syncSearchOrgTree(String keyword, SearchExtParams params);

    /**
     * from and count select one page of the search results.
     */
    public abstract List<OrgNode> v1_syncSearchOrgTree(String keyword, int from, int count, boolean rmvSpecial);

    public abstract List<OrgNode> v1_syncSearchOrgTreeWithoutLocal(String keyword, int from, int count);

    public abstract void release();
}
