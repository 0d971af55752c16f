/*
 * Fetches an organisation contact tree from the cloud contact service through synchronous
 * `LogicManager` calls and turns each response into `OrgNode` trees. Loading the root runs several
 * requests in order: the company id, then the root node's info, then its child ids with types,
 * then one info request per child. `syncGetOrgChildNodeIdList` builds bare child nodes holding
 * only id and type. The `convertDataOrgTreeNode` overloads build full nodes with `OrgNodeData`.
 * Every converter and the child builder map the cloud type strings to the same integer types. The
 * static helpers keep no state, so each public call stands alone and returns fresh nodes.
 */
package com.lanvilio.common.contact;

import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ModelUtil;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.OrgNodeData;
import com.lanvilio.common.data.SearchExtParams;
import com.lanvilio.vcm.logic.response.Cc_getCloudNodeInfoByNumberResponse;
import com.lanvilio.vcm.logic.response.Cc_getCompanyIDResponse;
import com.lanvilio.vcm.logic.response.Cc_getMyIdResponse;
import com.lanvilio.vcm.logic.response.Cc_getNodeInfoByIdResponse;
import com.lanvilio.vcm.logic.response.Cc_getSubNodeIDVectorWithTypeResponse;
import com.lanvilio.vcm.logic.response.Cc_getSubNodeInfoResponse;
import com.lanvilio.vcm.logic.response.Cc_searchContactInfoResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.List;

public class ContactApiV2 extends AbsContactApi {

    public ContactApiV2(AbsContactManager contactManager) {
        super(contactManager);
    }

    @Override
    public String getCloudNameByNumber(String number) {
        // The start and end track calls use the same key, so every return path of this method
        // passes through both.
        PerformanceTrack.startTrack("getCloudNameByNumber");
        // The contact setting picks the source: the cloud lookup when enabled, otherwise the app's
        // outer interface.
        if (SettingsManager.getInstance().getEnableContactModule()) {
            Cc_getCloudNodeInfoByNumberResponse response = LogicManager.getCloudNodeInfoByNumber(number);
            // On a failed cloud response `number` is left as it was, so the caller gets the input
            // number back instead of a name.
            if (ModelUtil.isSuccess(response)) {
                number = response.getBody().getNodeInfo().getName();
            }
        } else {
            // Here the returned value is whatever `findContactName` yields, which replaces the
            // input number without any check.
            number = AppWrapper.getInstance().getOutInterface().findContactName(number);
        }
        PerformanceTrack.endTrackWithWarning("getCloudNameByNumber");
        return number;
    }

    /**
     * 这个接口会获取两层数据
     */
    @Override
    public OrgNode syncGetOrgRoot(boolean rmvSpecial) {
        // Both the request and a non-empty company id are required. A success with an empty id
        // falls through to the null return just like a failed request.
        Cc_getCompanyIDResponse companyIDResponse = LogicManager.getCompanyRootId();
        if (ModelUtil.isSuccess(companyIDResponse) && !TextUtils.isEmpty(companyIDResponse.getBody().getCompanyID())) {
            Cc_getNodeInfoByIdResponse rootInfoResponse = LogicManager.getCompanyNodeInfo(companyIDResponse.getBody().getCompanyID());
            if (ModelUtil.isSuccess(rootInfoResponse)) {
                OrgNode orgNode = convertDataOrgTreeNode(rootInfoResponse, null, rmvSpecial);
                // Only the ids of these bare nodes are used. The next call fetches full info for
                // each one and discards these objects.
                List<OrgNode> children = syncGetOrgChildNodeIdList(orgNode.getNodeId(), rmvSpecial, orgNode);
                // Children are rebuilt with a null parent, and a child whose info request fails is
                // left out. The child list can therefore be shorter than the id list, but it keeps
                // the same order.
                List<OrgNode> nodeList = syncGetOrgNodeListData(children, rmvSpecial);
                orgNode.setChildren(nodeList);
                // Child load status 2 marks that children were attached here, unlike the 0 that
                // the converter sets. Grandchildren are not fetched, so the tree has just two
                // levels.
                orgNode.setChildLoadStatus(2);
                int count = 0;
                if (orgNode.getChildren() != null) {
                    // departments contribute their recursive contact count, other nodes count as one
                    for (OrgNode node : orgNode.getChildren()) {
                        // Worked example: children are a department with recursive count 12 and
                        // two staff nodes, so the root count is 12 + 1 + 1 = 14. Only department
                        // children get their parent linked back to the root here.
                        if (node.getType() == 10) {
                            count += node.getData().getCount();
                            node.setParent(orgNode);
                        } else {
                            count += 1;
                        }
                    }
                    orgNode.getData().setCount(count);
                } else {
                    orgNode.getData().setCount(0);
                }
                return orgNode;
            }
        }
        // Null is returned both when the company id step fails and when the root info step fails;
        // the caller cannot tell which one failed.
        return null;
    }

    /**
     * 这个接口不会获取当前数据
     */
    @Override
    public List<OrgNode> syncGetOrgChildNodeList(String oldId, boolean rmvSpecial) {
        // Returns only bare nodes with data load status 0 and a null parent; no info request is
        // made for any child. With `rmvSpecial` set, VMR children are dropped.
        return syncGetOrgChildNodeIdList(oldId, rmvSpecial, null);
    }

    @Override
    public OrgNode syncGetOrgNodeInfo(String oldId) {
        // Builds a single node with a null parent, no children and `rmvSpecial` false, or returns
        // null if the request fails.
        Cc_getNodeInfoByIdResponse rootInfoResponse = LogicManager.getCompanyNodeInfo(oldId);
        if (ModelUtil.isSuccess(rootInfoResponse)) {
            OrgNode orgNode = convertDataOrgTreeNode(rootInfoResponse, null, false);
            return orgNode;
        }
        return null;
    }

    @Override
    public List<OrgNode> syncGetOrgNodeListData(List<OrgNode> idList, boolean rmvSpecial) {
        List<OrgNode> orgNodeList = new ArrayList<>();
        // Makes one blocking request per entry, in list order, and reads only each entry's node
        // id. `idList` must not be null, because the for-each would throw.
        for (OrgNode node : idList) {
            Cc_getNodeInfoByIdResponse rootInfoResponse = LogicManager.getCompanyNodeInfo(node.getNodeId());
            if (ModelUtil.isSuccess(rootInfoResponse)) {
                OrgNode orgNode = convertDataOrgTreeNode(rootInfoResponse, null, rmvSpecial);
                orgNodeList.add(orgNode);
            }
        }

        return orgNodeList;
    }

    @Override
    public OrgNode syncGetOrgNodeData(OrgNode org, boolean rmvSpecial) {
        // Only the node id of `org` is read. A new node is returned, and `org` itself, its parent
        // and its children are left as they were.
        Cc_getNodeInfoByIdResponse rootInfoResponse = LogicManager.getCompanyNodeInfo(org.getNodeId());
        if (ModelUtil.isSuccess(rootInfoResponse)) {
            OrgNode orgNode = convertDataOrgTreeNode(rootInfoResponse, null, rmvSpecial);
            return orgNode;
        }
        return null;
    }

    @Override
    public OrgNode syncGetMyInfo() {

        // Needs two requests in order: the own id, then that id's node info.
        Cc_getMyIdResponse response = LogicManager.getMyId();
        if (ModelUtil.isSuccess(response) && !TextUtils.isEmpty(response.getBody().getMyId())) {
            Cc_getNodeInfoByIdResponse responseNode = LogicManager.getCompanyNodeInfo(response.getBody().getMyId());
            if (ModelUtil.isSuccess(responseNode)) {
                return convertDataOrgTreeNode(responseNode, null, true);
            }
        }
        // Reached on every failure path: a failed id request, an empty id, or a failed node info
        // request.
        YLog.e("ContactManager", "syncGetMyInfo V2 Error");
        return null;
    }

    @Override
    public String syncGetMyId() {
        // Same id request as `syncGetMyInfo`, but with no node info fetch. It returns null, with
        // no log, on a failed request or an empty id.
        Cc_getMyIdResponse response = LogicManager.getMyId();
        if (ModelUtil.isSuccess(response) && !TextUtils.isEmpty(response.getBody().getMyId())) {
            return response.getBody().getMyId();
        }
        return null;
    }


    @Override
    public void v1_syncGetLeafNode(String oldId, OrgNode rootNode, List<OrgNode> rootLeafNodes) {

    }

    @Override
    public List<OrgNode> v1_syncSearchOrgTree(String keyword, int pageIndex, int pageSize, boolean rmvSpecial) {
        List<OrgNode> nodes = new ArrayList<>();

        // A single paged search request. The page index and size are passed through unchanged.
        Cc_searchContactInfoResponse response = LogicManager.searchContactInfo(keyword, pageIndex, pageSize);
        if (ModelUtil.isSuccess(response) && response.getBody().getCloudInfoList() != null
                && !response.getBody().getCloudInfoList().isEmpty()) {
            for (Cc_searchContactInfoResponse.Body.CloudInfoList cloudInfoList : response.getBody().getCloudInfoList()) {
                // When `rmvSpecial` is set, entries whose name exactly equals either of the two
                // fixed names are skipped. When it is false, every entry is kept.
                if (!rmvSpecial || (!"phone.book.vmr.root.name".equals(cloudInfoList.getName()) && !"亿联云视讯体验大厅与技术支持".equals(cloudInfoList.getName()))) {
                    // `loadChildren` is false, so converting a hit makes no further requests. The
                    // result list is never null and is empty when the search fails or returns
                    // nothing.
                    OrgNode orgNode = convertDataOrgTreeNode(cloudInfoList, null, rmvSpecial, false);
                    nodes.add(orgNode);
                }
            }
        }

        return nodes;
    }

    @Override
    public List<OrgNode> v1_syncSearchOrgTree(String keyword, SearchExtParams params) {
        return null;
    }

    @Override
    public List<OrgNode> v1_syncSearchOrgTreeWithoutLocal(String keyword, int pageIndex, int pageSize) {
        return null;
    }

    @Override
    public void release() {

    }

    private static OrgNode convertDataOrgTreeNode(Cc_getNodeInfoByIdResponse response, OrgNode parent, boolean rmvSpecial) {
        // Builds a fully loaded node from a node info response: the data load status is set to 2,
        // and both the old id and the node id take the cloud id. `rmvSpecial` is not read in this
        // overload.
        OrgNode orgNode = new OrgNode();
        orgNode.setDataLoadStatus(2);
        orgNode.setOldId(response.getBody().getCloudInfo().getId());
        orgNode.setNodeId(response.getBody().getCloudInfo().getId());
        orgNode.setParent(parent);
        orgNode.setParentIdList(response.getBody().getCloudInfo().getParentID());
        orgNode.setI18nKey(response.getBody().getCloudInfo().getI18nName());

        // map the cloud node type to the tree node type
        switch (response.getBody().getCloudInfo().getType()) {
            case "CC_NODE_DEPARTMENT":
                orgNode.setType(10);
                break;

            case "CC_NODE_STAFF":
                // The staff type depends on the current account kind at conversion time. The same
                // staff node converted under different accounts gets a different type.
                orgNode.setType(CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1);
                break;

            case "CC_NODE_DEVICE":
                orgNode.setType(4);
                break;

            case "CC_NODE_VMR":
                orgNode.setType(3);
                break;

            case "CC_NODE_THIRDPARTY":
                orgNode.setType(8);
                break;

            case "CC_NODE_TERMINAL":
                orgNode.setType(9);
                break;

            case "CC_NODE_TELEPRESENCE_DEVICE":
                orgNode.setType(6);
                break;

            default:
                orgNode.setType(-1);
                break;
        }

        orgNode.setNumbers(new ArrayList<Contact.NumberItem>());
        // A null or empty cloud number leaves the numbers list empty. Otherwise it holds exactly
        // one item tagged 0.
        if (!TextUtils.isEmpty(response.getBody().getCloudInfo().getNumber())) {
            orgNode.getNumbers().add(new Contact.NumberItem(response.getBody().getCloudInfo().getNumber(), 0));
        }

        OrgNodeData data = new OrgNodeData();
        data.setName(response.getBody().getCloudInfo().getName());
        data.setNamePinyin(response.getBody().getCloudInfo().getPinyin());
        data.setNamePinyinAlis(response.getBody().getCloudInfo().getPinyinAbbr());
        data.setEmail(response.getBody().getCloudInfo().getEmail());
        data.setExtension(response.getBody().getCloudInfo().getExtensionNum());
        data.setNumber(response.getBody().getCloudInfo().getNumber());
        // The count is the server's recursive contact count. `syncGetOrgRoot` later overwrites it
        // for the root with the sum of its fetched children.
        data.setCount(response.getBody().getCloudInfo().getContactCountRecursive());
        orgNode.setData(data);

        // Child load status 0 means no children are attached by this converter. The caller has to
        // fetch them separately.
        orgNode.setChildLoadStatus(0);

        return orgNode;
    }

    private static OrgNode convertDataOrgTreeNode(Cc_getSubNodeInfoResponse.Body.CloudInfoList response,
                                                  OrgNode parent, boolean rmvSpecial, boolean loadChildren) {
        // Same conversion as the node info overload, but it reads a sub-node list entry. With
        // `loadChildren` it also issues a child id request, and the bare children it gets back
        // point to this node as their parent.
        OrgNode orgNode = new OrgNode();
        orgNode.setDataLoadStatus(2);
        orgNode.setOldId(response.getId());
        orgNode.setNodeId(response.getId());
        orgNode.setParent(parent);
        orgNode.setParentIdList(response.getParentID());
        orgNode.setI18nKey(response.getI18nName());

        switch (response.getType()) {
            case "CC_NODE_DEPARTMENT":
                orgNode.setType(10);
                break;

            case "CC_NODE_STAFF":
                orgNode.setType(CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1);
                break;

            case "CC_NODE_DEVICE":
                orgNode.setType(4);
                break;

            case "CC_NODE_VMR":
                orgNode.setType(3);
                break;

            case "CC_NODE_THIRDPARTY":
                orgNode.setType(8);
                break;

            case "CC_NODE_TERMINAL":
                orgNode.setType(9);
                break;

            case "CC_NODE_TELEPRESENCE_DEVICE":
                orgNode.setType(6);
                break;

            default:
                orgNode.setType(-1);
                break;
        }

        orgNode.setNumbers(new ArrayList<Contact.NumberItem>());
        if (!TextUtils.isEmpty(response.getNumber())) {
            orgNode.getNumbers().add(new Contact.NumberItem(response.getNumber(), 0));
        }

        OrgNodeData data = new OrgNodeData();
        data.setName(response.getName());
        data.setNamePinyin(response.getPinyin());
        data.setNamePinyinAlis(response.getPinyinAbbr());
        data.setEmail(response.getEmail());
        data.setExtension(response.getExtensionNum());
        data.setNumber(response.getNumber());
        data.setCount(response.getContactCountRecursive());

        orgNode.setData(data);
        // With `loadChildren` only the child ids and types are fetched, one level deep. The
        // children stay at data load status 0, and this node's child load status is not set.
        if (loadChildren) {
            List<OrgNode> orgNodeList = syncGetOrgChildNodeIdList(orgNode.getNodeId(), rmvSpecial, orgNode);
            orgNode.setChildren(orgNodeList);
        }

        return orgNode;
    }

    private static OrgNode convertDataOrgTreeNode(Cc_searchContactInfoResponse.Body.CloudInfoList response,
                                                  OrgNode parent, boolean rmvSpecial, boolean loadChildren) {
        OrgNode orgNode = new OrgNode();
        orgNode.setDataLoadStatus(2);
        orgNode.setOldId(response.getId());
        orgNode.setNodeId(response.getId());
        orgNode.setParent(parent);
        orgNode.setParentIdList(response.getParentID());
        orgNode.setI18nKey(response.getI18nName());

        orgNode.setNumbers(new ArrayList<Contact.NumberItem>());
        if (!TextUtils.isEmpty(response.getNumber())) {
            orgNode.getNumbers().add(new Contact.NumberItem(response.getNumber(), 0));
        }

        // This search conversion maps CC_NODE_TERMINAL to type 9 like the other converters. It
        // also fills the numbers list with the single cloud number, tagged with 0.
        switch (response.getType()) {
            case "CC_NODE_DEPARTMENT":
                orgNode.setType(10);
                break;

            case "CC_NODE_STAFF":
                orgNode.setType(CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1);
                break;

            case "CC_NODE_DEVICE":
                orgNode.setType(4);
                break;

            case "CC_NODE_VMR":
                orgNode.setType(3);
                break;

            case "CC_NODE_THIRDPARTY":
                orgNode.setType(8);
                break;

            case "CC_NODE_TERMINAL":
                orgNode.setType(9);
                break;

            case "CC_NODE_TELEPRESENCE_DEVICE":
                orgNode.setType(6);
                break;

            default:
                orgNode.setType(-1);
                break;
        }

        OrgNodeData data = new OrgNodeData();
        data.setName(response.getName());
        data.setNamePinyin(response.getPinyin());
        data.setNamePinyinAlis(response.getPinyinAbbr());
        data.setEmail(response.getEmail());
        data.setExtension(response.getExtensionNum());
        data.setNumber(response.getNumber());
        data.setCount(response.getContactCountRecursive());

        orgNode.setData(data);
        if (loadChildren) {
            List<OrgNode> orgNodeList = syncGetOrgChildNodeIdList(orgNode.getNodeId(), rmvSpecial, orgNode);
            orgNode.setChildren(orgNodeList);
        }

        return orgNode;
    }

    private static List<OrgNode> syncGetOrgChildNodeIdList(String oldId, boolean rmvSpecial, OrgNode parent) {
        List<OrgNode> nodeList = new ArrayList<>();
        // The constant 11 and false are passed through unchanged to the sub-node id request,
        // together with `rmvSpecial`.
        Cc_getSubNodeIDVectorWithTypeResponse response = LogicManager.getCompanySubNodeID(oldId,
                11, false, rmvSpecial);
        if (ModelUtil.isSuccess(response) && response.getBody().getIdAndTypeVector() != null &&
                !response.getBody().getIdAndTypeVector().isEmpty()) {
            for (Cc_getSubNodeIDVectorWithTypeResponse.Body.IdAndTypeVector idVector : response.getBody().getIdAndTypeVector()) {
                // With `rmvSpecial` set, VMR entries are dropped here on the client side as well,
                // whatever the request returned.
                if (rmvSpecial && "CC_NODE_VMR".equals(idVector.getType())) {
                    continue;
                }
                // A bare node with the data load status set to 0. It has no `OrgNodeData` and no
                // numbers list, so callers must fetch info before reading data.
                OrgNode node = new OrgNode();
                node.setParent(parent);
                node.setDataLoadStatus(0);
                node.setOldId(idVector.getId());
                node.setNodeId(idVector.getId());
                // This mapping must stay in line with the ones in convertDataOrgTreeNode.
                switch (idVector.getType()) {
                    case "CC_NODE_DEPARTMENT":
                        node.setType(10);
                        break;

                    case "CC_NODE_STAFF":
                        node.setType(CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1);
                        break;

                    case "CC_NODE_DEVICE":
                        node.setType(4);
                        break;

                    case "CC_NODE_VMR":
                        node.setType(3);
                        break;

                    case "CC_NODE_THIRDPARTY":
                        node.setType(8);
                        break;

                    case "CC_NODE_TERMINAL":
                        node.setType(9);
                        break;

                    case "CC_NODE_TELEPRESENCE_DEVICE":
                        node.setType(6);
                        break;

                    default:
                        node.setType(-1);
                        break;
                }
                nodeList.add(node);
            }
        }
        // Returns an empty list, not null, when the request fails or returns no ids.
        return nodeList;
    }
}
