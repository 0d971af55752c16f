/*
 * Represents one node of a contact tree as a Contact subclass, linking to a parent object, a
 * lazily created child list, parent ids and an OrgNodeData payload. setData copies the payload's
 * name, number and pinyin into the inherited Contact fields, and setNodeId mirrors the id into the
 * selected id that equals and hashCode compare. A node travels through a Parcel together with its
 * whole subtree. writeToParcel and the Parcel constructor must keep the same field order, and
 * reading restores each child's parent link to the node being read. COMPARATOR orders a list so
 * that nodes of type 10 come first.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrgNode extends Contact {

    //**************  Root Name **************
    public static final String ROOT_NAME_VCS = "phone.book.device.root.name";

    public static final String ROOT_NAME_STAFF = "phone.book.staff.root.name";

    public static final String ROOT_NAME_FAVORITE_CONTACT = "phone.book.favoritecontacts.root.name";

    public static final String ROOT_NAME_FAVORITE_FEDERATION = "phone.book.federation.root.name";
    public static final String ROOT_NAME_THIRD = "phone.book.thirdparty.root.name";
    public static final String ROOT_NAME_THIRD2 = "phone.book.externalcontacts.root.name";

    public static final String ROOT_NAME_SERVICE= "示例服务大厅与技术支持";

    public static final String ROOT_NAME_VMR = "phone.book.vmr.root.name";

    // Nodes of type 10 sort before all others; null nodes sort last
    public static Comparator<OrgNode> COMPARATOR = new Comparator<OrgNode>() {
        @Override
        public int compare(OrgNode o1, OrgNode o2) {
            if (o1 != null && o2 != null) {
                if (o1.getType() == 10 && o2.getType() != 10) {
                    return -1;
                } else if (o1.getType() != 10 && o2.getType() == 10) {
                    return 1;
                }
            } else if (o1 == null && o2 != null) {
                return 1;
            } else if (o1 != null) {
                return -1;
            }

            // Reached for two nulls or for two non-null nodes of equal rank (both type 10 or both
            // not), so a stable sort keeps their incoming order.
            return 0;
        }
    };

    private String nodeId;

    @Deprecated
    private String parentId = "";

    private List<String> parentIdList = new ArrayList<>();

    private OrgNode parent;

    private List<OrgNode> children;

    private OrgNodeData data;

    private int childLoadStatus = 0;

    private String oldId;

    private boolean isFavorite = false;

    /**
     * Falls back to the selected id when nodeId is null or empty, so a node built without
     * setNodeId still reports the id it is compared by.
     */
    public String getNodeId() {
        if (TextUtils.isEmpty(nodeId)) {
            return getSelectedId();
        }
        return nodeId;
    }

    /**
     * Writes the same value into the selected id so that equals, hashCode and getNodeId all agree
     * after this call.
     */
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
        setSelectedId(nodeId);
    }

    @Deprecated
    public String getParentId() {
        return parentId;
    }

    @Deprecated
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getParentIdList() {
        return parentIdList;
    }

    public void setParentIdList(List<String> parentIdList) {
        this.parentIdList = parentIdList;
    }

    public OrgNode getParent() {
        return parent;
    }

    public void setParent(OrgNode parent) {
        this.parent = parent;
    }

    /**
     * Creates an empty list on first access so callers can add children without a null check; a
     * later setChildren(null) clears it until the next call.
     */
    public List<OrgNode> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public void setChildren(List<OrgNode> children) {
        this.children = children;
    }

    public OrgNodeData getData() {
        return data;
    }

    public void setData(OrgNodeData data) {
        this.data = data;
        // A null payload only clears the data field; the name, numbers and pinyin set from an
        // earlier payload stay on the node.
        if (this.data != null) {
            this.setName(data.getName());

            // Replaces any existing numbers with a single entry holding the payload's number.
            List<NumberItem> number = new ArrayList<>();
            number.add(new NumberItem(data.getNumber(), 0));
            this.setNumbers(number);

            // Pinyin is copied only for a non-empty name. The Chinese flag is true when the
            // upper-cased name differs from the pinyin: a name "abc" with pinyin "ABC" gives
            // false.
            if (!TextUtils.isEmpty(data.getName())) {
                this.setPinyin(data.getNamePinyin());
                this.setChinese(!data.getName().toUpperCase().equals(getPinyin()));
            }
        }
    }

    public int getChildLoadStatus() {
        return childLoadStatus;
    }

    public void setChildLoadStatus(int childLoadStatus) {
        this.childLoadStatus = childLoadStatus;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Returns the first entry with a non-empty number, skipping blank ones, and an empty string
     * when the list is null or holds no usable number.
     */
    public String getDisplayNumber() {
        if (getNumbers() == null) {
            return "";
        }
        for (NumberItem item : getNumbers()) {
            if (!TextUtils.isEmpty(item.number)) {
                return item.number;
            }
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Nodes without a selected id equal only themselves, and only a SelectableModel can
        // equal this node.
        if (getSelectedId() == null || !(obj instanceof SelectableModel)) return false;
        SelectableModel object = (SelectableModel) obj;
        return getSelectedId().equals(object.getSelectedId());
    }

    @Override
    public int hashCode() {
        // Nodes without a selected id hash to 0, matching equals, which never treats them as equal
        // to another object.
        if (getSelectedId() == null) return 0;
        return getSelectedId().hashCode();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; oldId and a null parent
        // slot are written, but parentId and childLoadStatus are not.
        super.writeToParcel(dest, flags);
        dest.writeString(this.nodeId);
        dest.writeStringList(this.parentIdList);
        dest.writeString(this.oldId);
        // The parent slot is left empty; children are written below and get their parent link
        // back from this node when read.
        dest.writeParcelable(null, flags);
        dest.writeTypedList(this.children);
        dest.writeParcelable(this.data, flags);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
    }

    public OrgNode() {
    }

    public OrgNode(Parcel in) {
        super(in);
        this.nodeId = in.readString();
        // Fills the list created by the field initializer, so the reads here must mirror
        // writeToParcel field for field.
        in.readStringList(this.parentIdList);
        this.oldId = in.readString();
        this.parent = in.readParcelable(OrgNode.class.getClassLoader());
        // Each child is read through CREATOR, which runs this constructor recursively, so the
        // whole subtree below this node is rebuilt here.
        this.children = in.createTypedArrayList(OrgNode.CREATOR);
        if (this.children != null) {
            for (OrgNode child : this.children) {
                if (child != null) {
                    child.parent = this;
                }
            }
        }
        this.data = in.readParcelable(OrgNode.class.getClassLoader());
        // Any non-zero byte reads as favorite; writeToParcel writes only 1 or 0.
        this.isFavorite = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OrgNode> CREATOR = new Parcelable.Creator<OrgNode>() {
        @Override
        public OrgNode createFromParcel(Parcel source) {
            return new OrgNode(source);
        }

        @Override
        public OrgNode[] newArray(int size) {
            return new OrgNode[size];
        }
    };
}
