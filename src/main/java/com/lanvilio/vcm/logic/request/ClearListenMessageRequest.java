/*
 * Request model for clearing listen messages, with a plain string param in place of a Param
 * object.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class ClearListenMessageRequest extends Model {
    /**
     * Matches METHOD_CLEARLISTENMESSAGE and has no setter.
     */
    private String method ="clearListenMessage";
    private String param; 
    public static final String METHOD_CLEARLISTENMESSAGE = "clearListenMessage"; 
    
    public String getMethod() {
    	return method;
    }
    
    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
