package com.lanvilio.vcm.logic.common;

/**
 * Id of a favourites node as the favourite answers give it: the contact id and its type
 * ("FNT_GROUP", "FNT_STAFF", ...).
 */
public class FavoriteNodeId extends Model {
    /**
     * Filled by field name from the answer, and null when a key is absent.
     */
    private String contactsId;
    private String type;

    public String getContactsId() {
        return contactsId;
    }

    public String getType() {
        return type;
    }
}
