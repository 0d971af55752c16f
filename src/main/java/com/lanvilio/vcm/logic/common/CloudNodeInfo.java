package com.lanvilio.vcm.logic.common;

import java.util.List;

/**
 * One node of the cloud (company) directory as the cc_* answers give it: a department, staff
 * member, device, VMR or third party, told apart by type ("CC_NODE_...").
 */
public class CloudNodeInfo extends Model {
    /**
     * Gson fills these by field name, so the names must match the answer's keys. A missing key
     * leaves null.
     */
    private String id;
    private List<String> parentID;
    private String i18nName;
    private String type;
    private String name;
    private String pinyin;
    private String pinyinAbbr;
    private String email;
    private String extensionNum;
    private String number;
    /**
     * Stays 0 when the answer lacks this key.
     */
    private int contactCountRecursive;

    public String getId() {
        return id;
    }

    /**
     * A list, so a node may name more than one parent.
     */
    public List<String> getParentID() {
        return parentID;
    }

    public String getI18nName() {
        return i18nName;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinAbbr() {
        return pinyinAbbr;
    }

    public String getEmail() {
        return email;
    }

    public String getExtensionNum() {
        return extensionNum;
    }

    public String getNumber() {
        return number;
    }

    public int getContactCountRecursive() {
        return contactCountRecursive;
    }
}
