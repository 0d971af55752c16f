package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

import java.util.ArrayList;

/**
 * Request "upgradeToConf".
 */
public class UpgradeToConfRequest extends Request<UpgradeToConfRequest.Param> {
    public UpgradeToConfRequest() {
        super("upgradeToConf");
    }

    public static class Param extends CallParam {
        private boolean bVideoConf;
        private ArrayList<String> listInviteMember;

        public void setBVideoConf(boolean bVideoConf) {
            this.bVideoConf = bVideoConf;
        }

        /**
         * Keeps the caller's list itself, not a copy, so later edits show up here; null until set.
         */
        public void setListInviteMember(ArrayList<String> listInviteMember) {
            this.listInviteMember = listInviteMember;
        }
    }
}
