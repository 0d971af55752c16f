package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "removeConfMember".
 */
public class RemoveConfMemberRequest extends Request<RemoveConfMemberRequest.Param> {
    public RemoveConfMemberRequest() {
        super("removeConfMember");
    }

    /**
     * Adds no fields; the subtype gives this request its own Param class.
     */
    public static class Param extends CallMembersParam {
    }
}
