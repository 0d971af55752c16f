package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

/**
 * Answer to CancelInviteRequest.
 */
public class CancelInviteResponse extends Model {
    private Result result;

    /**
     * May return null; check before reading fields of the Result.
     */
    public Result getResult() {
        return result;
    }
}
