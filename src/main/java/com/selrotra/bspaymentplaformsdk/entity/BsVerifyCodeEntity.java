package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * Answer to the check before a pay code: scene, whether the code may be shown, the pay way, the socket token and a notice.
 */
public class BsVerifyCodeEntity implements Serializable {
    private String sceneTitle;
    private String sceneUrl;
    /**
     * Whether the code may be shown. As a boolean it reads false when the answer omits it.
     */
    private boolean checkFlag;
    private BsPayWayBean payWayVO;
    /**
     * The token for the long connection of the pay code screen. It stays null when absent.
     */
    private String asyncToken;
    private BsWebSocketMsgEntity notifyMsgVO;

    public String getSceneTitle() {
        return sceneTitle;
    }

    public String getSceneUrl() {
        return sceneUrl;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public BsPayWayBean getPayWayVO() {
        return payWayVO;
    }

    public String getAsyncToken() {
        return asyncToken;
    }

    public BsWebSocketMsgEntity getNotifyMsgVO() {
        return notifyMsgVO;
    }
}
