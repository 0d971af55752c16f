package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cancelInvite".
 */
public class CancelInviteRequest extends Request<CancelInviteRequest.Param> {
    public CancelInviteRequest() {
        super("cancelInvite");
    }

    /**
     * Only the inherited call id is sent.
     */
    public static class Param extends CallParam {
    }
}
