package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "loginInCloudAuth".
 */
public class LoginInCloudAuthRequest extends Request<LoginInCloudAuthRequest.Param> {
    public LoginInCloudAuthRequest() {
        super("loginInCloudAuth");
    }

    /**
     * Null strings are omitted from the JSON. bRememberPwd is always sent, false unless set.
     */
    public static class Param extends Model {
        private boolean bRememberPwd;
        private String strNumber;
        private String strProxyServer;
        private String strServer;
        private String strRandomKey;

        public void setBRememberPwd(boolean bRememberPwd) {
            this.bRememberPwd = bRememberPwd;
        }

        public void setStrNumber(String strNumber) {
            this.strNumber = strNumber;
        }

        public void setStrProxyServer(String strProxyServer) {
            this.strProxyServer = strProxyServer;
        }

        public void setStrServer(String strServer) {
            this.strServer = strServer;
        }

        public void setStrRandomKey(String strRandomKey) {
            this.strRandomKey = strRandomKey;
        }
    }
}
