/*
 * Adapts the native nortaDex Contact directory to the app's OrgNode model. The constructor
 * registers a phone-book event listener that forwards enable and change events to the owning
 * manager (mgr), and release undoes that registration by passing null and clears the manager's
 * listeners. Query methods fetch dataOrgTreeNode trees from Contact by id or by search and turn
 * them into OrgNode trees with convertDataOrgTreeNode. That method maps native type codes and can
 * drop VMR-related children, taking their leaves off the count. Search methods flatten one level:
 * they return the children of each top-level result, not the results themselves.
 */
package com.lanvilio.common.contact;

import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.OrgNodeData;
import com.lanvilio.common.data.SearchExtParams;

import java.util.ArrayList;
import java.util.List;

import nortaDex.Contact;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.dataOrgTreeNode;

public class ContactApiV1 extends AbsContactApi {
    private String TAG = "ContactManager";

    /**
     * Callbacks come from the native layer and are passed to the manager, with a PerformanceTrack
     * timing around each contact-change notification.
     */
    private TalkLogicEvent.CloudPhoneBookEvent mCloudPhoneBookEvent = new TalkLogicEvent.CloudPhoneBookEvent() {
        @Override
        public void OnCloudPhoneBookEnableChanged(boolean bStatus) {

            YLog.i(TAG, "OnCloudPhoneBookEnableChanged " + bStatus);
            mgr.notifyEnableChanged(bStatus);
        }

        @Override
        public void OnCloudPhoneBookChanged(boolean bStatus) {
            YLog.i(TAG, "OnCloudPhoneBookChanged hasChange=" + bStatus);
            // A false flag means nothing changed, so neither the manager nor the cached user name
            // is touched.
            if (bStatus) {
                PerformanceTrack.startTrack("OnCloudPhoneBookChanged");
                mgr.notifyContactChanged();
                CloudManager.getInstance().updateUserName();
                PerformanceTrack.endTrackWithWarning("OnCloudPhoneBookChanged");
            }
        }

        @Override
        public void OnCloudPhoneBookPageLoad(int LoadNumbers) {
            YLog.i(TAG, "OnCloudPhoneBookPageLoad LoadNumbers=" + LoadNumbers);
            // Every page load triggers a full contact-changed notification, whatever number of
            // entries was loaded.
            PerformanceTrack.startTrack("OnCloudPhoneBookPageLoad");
            mgr.notifyContactChanged();
            PerformanceTrack.endTrackWithWarning("OnCloudPhoneBookPageLoad");
        }
    };

    public ContactApiV1(AbsContactManager contactManager) {
        super(contactManager);
        TalkListenerManager.setCloudPhoneBookEventListener(mCloudPhoneBookEvent);
    }

    @Override
    public String getCloudNameByNumber(String number) {
        PerformanceTrack.startTrack("getCloudNameByNumber");
        String name;
        // With the contact module disabled, name lookup goes to the host app's outer interface
        // instead of the native directory.
        if (SettingsManager.getInstance().getEnableContactModule()) {
            name = Contact.getCloudNameByNumber(number);
        } else {
            name = AppWrapper.getInstance().getOutInterface().findContactName(number);
        }
        PerformanceTrack.endTrackWithWarning("getCloudNameByNumber");
        return name;
    }

    @Override
    public OrgNode syncGetOrgRoot(boolean hideOnVmrReceptionNode) {
        // An empty id asks the native layer for the root; a null result or a root with an empty id
        // means there is no directory, and null is returned.
        dataOrgTreeNode root = Contact.getOrgNodeInfo("");
        if ((root == null) || TextUtils.isEmpty(root.m_strId)) {
            return null;
        }

        OrgNode rootNode = convertDataOrgTreeNode(root, null, hideOnVmrReceptionNode);
        return rootNode;
    }

    @Override
    public List<OrgNode> syncGetOrgChildNodeList(String id, boolean hideOnVmrReceptionNode) {
        // Never returns null: the list is empty when the id is unknown or the node has no
        // children.
        List<OrgNode> nodeList = new ArrayList<>();
        dataOrgTreeNode node = Contact.getOrgNodeInfo(id);
        if ((node != null) && (node.m_listChildren != null)) {
            for (dataOrgTreeNode childNode : node.m_listChildren) {
                // Each child is converted with its whole subtree, but with a null parent, so the
                // fetched node itself is not linked as their parent.
                nodeList.add(convertDataOrgTreeNode(childNode, null, hideOnVmrReceptionNode));
            }
        }
        return nodeList;
    }

    @Override
    public OrgNode syncGetOrgNodeInfo(String id) {
        dataOrgTreeNode node = Contact.getOrgNodeInfo(id);
        if (node == null) {
            return null;
        }
        // Hiding is always off here, so VMR-related children stay in the result and in the count.
        return convertDataOrgTreeNode(node, null, false);
    }

    @Override
    public List<OrgNode> syncGetOrgNodeListData(List<OrgNode> nodeList, boolean hideOnVmrReceptionNode) {
        List<OrgNode> resultList = new ArrayList<>();
        // Each node is fetched again by its id; ids the native layer no longer returns are
        // dropped, so the result can be shorter than the input.
        for (OrgNode orgTreeNode : nodeList) {
            dataOrgTreeNode node = Contact.getOrgNodeInfo(orgTreeNode.getNodeId());
            if (node != null) {
                resultList.add(convertDataOrgTreeNode(node, null, hideOnVmrReceptionNode));
            }
        }

        return resultList;
    }

    @Override
    public OrgNode syncGetOrgNodeData(OrgNode orgNode, boolean hideOnVmrReceptionNode) {
        dataOrgTreeNode node = Contact.getOrgNodeInfo(orgNode.getNodeId());
        if (node == null) {
            return null;
        }
        return convertDataOrgTreeNode(node, null, hideOnVmrReceptionNode);
    }

    @Override
    public void v1_syncGetLeafNode(String id, OrgNode parent, List<OrgNode> nodeList) {
        dataOrgTreeNode node = Contact.getOrgNodeInfo(id);
        if (node == null) {
            return;
        }
        // Leaf collection always hides VMR-related children, whatever the caller needs elsewhere.
        OrgNode orgTreeNode = convertDataOrgTreeNode(node, parent, true);
        // 10 表示部门节点，递归取其下的叶子节点
        if (orgTreeNode.getType() == 10) {
            if (orgTreeNode.getChildren() == null) {
                return;
            }
            // Departments are expanded depth first in child order, fetched again by id with this
            // department as parent. Example: department A holding person p and then department B
            // holding q yields [p, q].
            for (OrgNode child : orgTreeNode.getChildren()) {
                if (child.getType() == 10) {
                    v1_syncGetLeafNode(child.getNodeId(), orgTreeNode, nodeList);
                } else {
                    nodeList.add(child);
                }
            }
        } else {
            // A node that is not a department is treated as a leaf and appended itself, so asking
            // for a person's id yields just that person.
            nodeList.add(orgTreeNode);
        }
    }

    @Override
    public OrgNode syncGetMyInfo() {
        return syncGetOrgNodeInfo(Contact.getMyId());
    }

    @Override
    public String syncGetMyId() {
        return Contact.getMyId();
    }

    @Override
    public List<OrgNode> v1_syncSearchOrgTree(String keyword, SearchExtParams searchParams) {
        List<OrgNode> childNodeList = new ArrayList<>();
        // Searches from an empty second argument with the caller's parameters sent as JSON; the
        // native result is a container whose children hold the real matches.
        dataOrgTreeNode node = Contact.searchOrgTree(keyword, "", searchParams.toJson());

        if (node == null || node.m_listChildren == null) {
            return childNodeList;
        }
        // Null children and result nodes without children add nothing; the children of the others
        // are concatenated in order.
        for (dataOrgTreeNode childNode : node.m_listChildren) {
            if (childNode != null) {
                OrgNode organizationNode = convertDataOrgTreeNode(childNode, null, false);
                if ((organizationNode != null)
                        && (organizationNode.getChildren() != null)
                        && (organizationNode.getChildren().size() > 0)) {
                    childNodeList.addAll(organizationNode.getChildren());
                }
            }
        }
        return childNodeList;
    }

    @Override
    public List<OrgNode> v1_syncSearchOrgTree(String keyword, int from, int searchResultCount, boolean hideOnVmrReceptionNode) {
        return null;
    }

    @Override
    public List<OrgNode> v1_syncSearchOrgTreeWithoutLocal(String keyword, int from, int searchResultCount) {
        List<OrgNode> childNodeList = new ArrayList<>();

        // Asks the native side to skip names and leaves, filter out the "vmr" type, and return
        // searchResultCount results starting at index from.
        SearchExtParams searchExtParams = new SearchExtParams()
                .disableGetName()
                .disableGetLeaves()
                .addFilterOutType("vmr")
                .setSearchIndex(from)
                .setSearchResultCount(searchResultCount);
        YLog.e("searchOrgWhithoutLocal", searchExtParams.toJson());
        dataOrgTreeNode node = Contact.searchOrgTree(keyword, "", searchExtParams.toJson());

        if (node == null || node.m_listChildren == null) {
            return childNodeList;
        }

        for (dataOrgTreeNode childNode : node.m_listChildren) {
            if (childNode != null) {
                // This search also hides VMR-related nodes during conversion, unlike the other
                // search, which passes false.
                OrgNode organizationNode = convertDataOrgTreeNode(childNode, null, true);

                if (organizationNode.getChildren() != null && organizationNode.getChildren().size() > 0) {
                    if (organizationNode
                            != null
                            && (organizationNode.getChildren() != null)
                            && (organizationNode.getChildren().size() > 0)) {
                        childNodeList.addAll(organizationNode.getChildren());
                    }
                }
            }
        }
        return childNodeList;
    }

    /**
     * Recursive conversion: every node gets load status 2 and its parent link. Native types map 1
     * to 10 (department), 2 to 2 or 1 depending on isUsingYmsAccount, 4 to 4, 8 to 3, 16 to 8, and
     * any other code to -1.
     */
    public static OrgNode convertDataOrgTreeNode(dataOrgTreeNode dataNode, OrgNode parent, boolean hideOnVmrReceptionNode) {
        OrgNode orgNode = new OrgNode();
        orgNode.setDataLoadStatus(2);
        orgNode.setNodeId(dataNode.m_strId);
        orgNode.setParent(parent);
        orgNode.setParentId(dataNode.m_strParentId);
        orgNode.setOldId(dataNode.m_strOldId);
        orgNode.setI18nKey(dataNode.m_strI18nKey);
        // 将底层节点类型映射为 OrgNode 的类型
        switch (dataNode.m_iType) {
            case 1:
                orgNode.setType(10);
                break;
            case 2:
                if (CloudManager.getInstance().isUsingYmsAccount()) {
                    orgNode.setType(2);
                } else {
                    orgNode.setType(1);
                }
                break;
            case 4:
                orgNode.setType(4);
                break;
            case 8:
                orgNode.setType(3);
                break;
            case 16:
                orgNode.setType(8);
                break;
            default:
                orgNode.setType(-1);
        }
        OrgNodeData data = new OrgNodeData();
        data.setName(dataNode.m_strName);
        data.setNamePinyin(dataNode.m_strNamePinyin);
        data.setNamePinyinAlis(dataNode.m_strNamePinyinAlia);
        data.setEmail(dataNode.m_strEmail);
        data.setIndex(dataNode.m_iIndex);
        data.setExtension(dataNode.m_strExtension);
        data.setNumber(dataNode.m_strNumber);
        // The count starts at the native leaf count and is reduced below for each hidden direct
        // child.
        data.setCount(dataNode.m_iLeavesNum);
        orgNode.setData(data);

        if (dataNode.m_listChildren != null) {
            List<OrgNode> children = new ArrayList<>();
            for (dataOrgTreeNode childNode : dataNode.m_listChildren) {
                // 需要隐藏时跳过 VMR 相关节点，并从人数中扣除
                if (hideOnVmrReceptionNode && (childNode.m_strName.equals("phone.book.vmr.root.name") ||
                        childNode.m_strName.equals("\u4ebf\u8054\u4e91\u89c6\u8baf\u4f53\u9a8c\u5927\u5385\u4e0e\u6280\u672f\u652f\u6301") || childNode.m_iType == 8)) {
                    data.setCount(data.getCount() - childNode.m_iLeavesNum);
                } else {
                    // Kept children are converted with this node as parent and the same flag, so
                    // hidden nodes deeper down reduce only their own parent's count.
                    children.add(convertDataOrgTreeNode(childNode, orgNode, hideOnVmrReceptionNode));
                }
            }
            orgNode.setChildren(children);
        }

        return orgNode;
    }

    @Override
    public void release() {
        TalkListenerManager.setCloudPhoneBookEventListener(null);
        // Clearing the manager's listener list here also detaches listeners that were registered
        // with the manager itself, not only this API's own callback.
        mgr.mLsnrs.clear();
    }
}
