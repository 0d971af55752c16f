package com.lanvilio.vcm.logic.common;

import java.util.ArrayList;

/**
 * Param part shared by the conference requests that act on some of its members: the call id and
 * the members' user ids.
 */
public class CallMembersParam extends CallParam {
    /**
     * Serialised under the key "usersId". Gson leaves it out while null.
     */
    private ArrayList<String> usersId;

    public void setUsersId(ArrayList<String> usersId) {
        this.usersId = usersId;
    }
}
