package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "joinConfByConfID".
 */
public class JoinConfByConfIDRequest extends Request<JoinConfByConfIDRequest.Param> {
    public JoinConfByConfIDRequest() {
        super("joinConfByConfID");
    }

    /**
     * Null strings are left out of the JSON. bOpenCamera and bOpenMic are always sent, false
     * unless set.
     */
    public static class Param extends Model {
        /**
         * Key "strConfID" ends in capital "ID", unlike the "strConfId" of delConfIDHistory.
         */
        private String strConfID;
        private String strPassword;
        private String strName;
        private String strServer;
        private boolean bOpenCamera;
        private boolean bOpenMic;
        private String strServerType;

        public void setStrConfID(String strConfID) {
            this.strConfID = strConfID;
        }

        public void setStrPassword(String strPassword) {
            this.strPassword = strPassword;
        }

        public void setStrName(String strName) {
            this.strName = strName;
        }

        public void setStrServer(String strServer) {
            this.strServer = strServer;
        }

        public void setBOpenCamera(boolean bOpenCamera) {
            this.bOpenCamera = bOpenCamera;
        }

        public void setBOpenMic(boolean bOpenMic) {
            this.bOpenMic = bOpenMic;
        }

        public void setStrServerType(String strServerType) {
            this.strServerType = strServerType;
        }
    }
}
