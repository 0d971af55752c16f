package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cc_getCloudNodeInfoByNumber".
 */
public class Cc_getCloudNodeInfoByNumberRequest extends Request<Cc_getCloudNodeInfoByNumberRequest.Param> {
    public Cc_getCloudNodeInfoByNumberRequest() {
        super("cc_getCloudNodeInfoByNumber");
    }

    /**
     * A plain Model, not a CallParam: the only key is "strNumber", left out while null.
     */
    public static class Param extends Model {
        private String strNumber;

        public void setStrNumber(String strNumber) {
            this.strNumber = strNumber;
        }
    }
}
