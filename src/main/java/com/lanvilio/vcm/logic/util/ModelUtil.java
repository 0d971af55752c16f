package com.lanvilio.vcm.logic.util;

import com.lanvilio.common.CloudManager;

/**
 * Converts between the contact node types of the app (OrgNode.getType(): 10 group or department,
 * 1/2 staff, 3 VMR, 4 device, 6 telepresence device, 8 third party, 9 external contact or
 * terminal) and the type names of the logic requests ("FNT_..." for favourites, "CC_NODE_..." for
 * the cloud directory).
 */
public class ModelUtil {

    /** Favourite type name to node type; an unknown name gives -1. */
    public static int convertFavoriteType(String type) {
        // Switching on a null String throws NullPointerException, so null is mapped to -1 first.
        if (type == null) {
            return -1;
        }
        switch (type) {
            case "FNT_GROUP":
                return 10;
            case "FNT_STAFF":
                // Staff become 2 under a YMS account and 1 otherwise. For that reason both revert
                // methods accept 1 and 2.
                return CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1;
            case "FNT_VMR":
                return 3;
            case "FNT_DEVICE":
                return 4;
            case "FNT_TELE_PRESENCE_DEVICE":
                return 6;
            case "FNT_THIRDPARTY":
                return 8;
            case "FNT_EXTERNAL_CONTACTS":
                return 9;
            // "FNT_UNKNOW" also lands here. So convertFavoriteType(revertFavoriteType(-1)) gives
            // -1 again.
            default:
                return -1;
        }
    }

    /** Node type to favourite type name; an unknown type gives FNT_UNKNOW. */
    public static String revertFavoriteType(int type) {
        switch (type) {
            case 10:
                return "FNT_GROUP";
            // Both staff types give the same name. For example, 1 goes to "FNT_STAFF" and comes
            // back as 2 when a YMS account is in use.
            case 1:
            case 2:
                return "FNT_STAFF";
            case 3:
                return "FNT_VMR";
            case 4:
                return "FNT_DEVICE";
            case 6:
                return "FNT_TELE_PRESENCE_DEVICE";
            case 8:
                return "FNT_THIRDPARTY";
            case 9:
                return "FNT_EXTERNAL_CONTACTS";
            default:
                return "FNT_UNKNOW";
        }
    }

    /**
     * Node type to the cloud directory's type name, used as the filter of a sub-node query: 9 asks
     * for the terminals (all leaves), 11 for every kind of node.
     */
    public static String revertCompanyNodeType(int type) {
        // Only 10, 1, 2, 3, 4, 6, 8 and 9 have names. Any other value, such as 11 or -1, gives
        // "CC_NODE_ALL".
        switch (type) {
            case 10:
                return "CC_NODE_DEPARTMENT";
            case 1:
            case 2:
                return "CC_NODE_STAFF";
            case 3:
                return "CC_NODE_VMR";
            case 4:
                return "CC_NODE_DEVICE";
            case 6:
                return "CC_NODE_TELEPRESENCE_DEVICE";
            case 8:
                return "CC_NODE_THIRDPARTY";
            case 9:
                return "CC_NODE_TERMINAL";
            default:
                return "CC_NODE_ALL";
        }
    }
}
