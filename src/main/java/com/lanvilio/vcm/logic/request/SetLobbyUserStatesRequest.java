package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "setLobbyUserStates".
 */
public class SetLobbyUserStatesRequest extends Request<SetLobbyUserStatesRequest.Param> {
    public SetLobbyUserStatesRequest() {
        super("setLobbyUserStates");
    }

    public static class Param extends CallMembersParam {
        /**
         * Stays null until set; the string is stored without any check of its value.
         */
        private String operateLobby;

        public void setOperateLobby(String operateLobby) {
            this.operateLobby = operateLobby;
        }
    }
}
