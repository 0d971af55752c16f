package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * Answer to the authorisation of the pay code: token, agreement page, status (0 not granted, 1 granted), type, page and message.
 */
public class BsQrCodeAuthBean implements Serializable {
    private String token;
    private String agreementNoteUrl;
    /**
     * authStatus is a string. Compare it with "1" for granted and "0" for not granted as text, not
     * as an int.
     */
    private String authStatus;
    private String authType;
    private String authUrl;
    private String authMsg;

    public String getToken() {
        return token;
    }

    public String getAgreementNoteUrl() {
        return agreementNoteUrl;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getAuthType() {
        return authType;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getAuthMsg() {
        return authMsg;
    }
}
