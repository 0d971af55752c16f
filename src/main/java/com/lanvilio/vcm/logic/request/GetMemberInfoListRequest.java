package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallMembersParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getMemberInfoList".
 */
public class GetMemberInfoListRequest extends Request<GetMemberInfoListRequest.Param> {
    public GetMemberInfoListRequest() {
        super("getMemberInfoList");
    }

    /**
     * Sends the inherited nCallId and usersId, with no fields of its own.
     */
    public static class Param extends CallMembersParam {
    }
}
