package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

import java.util.ArrayList;

/**
 * Request "joinInConference".
 */
public class JoinInConferenceRequest extends Request<JoinInConferenceRequest.Param> {
    public JoinInConferenceRequest() {
        super("joinInConference");
    }

    /**
     * Null strings and a null invite list are omitted. bVideoCall is always sent, false unless
     * set.
     */
    public static class Param extends Model {
        private boolean bVideoCall;
        private ArrayList<String> listInviteMember;
        private String strConferenceNumber;
        private String strEntity;
        private String strUri;
        private String strSubject;

        public void setBVideoCall(boolean bVideoCall) {
            this.bVideoCall = bVideoCall;
        }

        /**
         * Held by reference, so later edits to the list reach the request.
         */
        public void setListInviteMember(ArrayList<String> listInviteMember) {
            this.listInviteMember = listInviteMember;
        }

        public void setStrConferenceNumber(String strConferenceNumber) {
            this.strConferenceNumber = strConferenceNumber;
        }

        public void setStrEntity(String strEntity) {
            this.strEntity = strEntity;
        }

        public void setStrUri(String strUri) {
            this.strUri = strUri;
        }

        public void setStrSubject(String strSubject) {
            this.strSubject = strSubject;
        }
    }
}
