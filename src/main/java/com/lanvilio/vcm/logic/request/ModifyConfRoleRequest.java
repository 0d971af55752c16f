package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "modifyConfRole".
 */
public class ModifyConfRoleRequest extends Request<ModifyConfRoleRequest.Param> {
    public ModifyConfRoleRequest() {
        super("modifyConfRole");
    }

    public static class Param extends CallMembersParam {
        /**
         * Stays null until setUserRole is called; the value is stored unchecked.
         */
        private String userRole;

        public void setUserRole(String userRole) {
            this.userRole = userRole;
        }
    }
}
