package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

/**
 * Answer to ModifyConferenceLayoutRequest.
 */
public class ModifyConferenceLayoutResponse extends Model {
    /**
     * This answer has no body, so the outcome is the only thing to read.
     */
    private Result result;

    public Result getResult() {
        return result;
    }
}
