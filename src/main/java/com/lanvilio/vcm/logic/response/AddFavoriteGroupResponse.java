package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

/**
 * Answer to AddFavoriteGroupRequest.
 */
public class AddFavoriteGroupResponse extends Model {
    private Result result;

    /**
     * No setter here; result stays null unless filled from outside.
     */
    public Result getResult() {
        return result;
    }
}
