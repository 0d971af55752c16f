/*
 * Request model for deleting an entry by its number, whose Param carries that number as one
 * string.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class DeleteADByNumberRequest extends Model {
    /**
     * Matches METHOD_DELETEADBYNUMBER and has no setter.
     */
    private String method ="deleteADByNumber";
    private Param param; 
    public static final String METHOD_DELETEADBYNUMBER = "deleteADByNumber"; 
    
    public String getMethod() {
    	return method;
    }
    
    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }
    
    public static class Param extends Model { 
    	/**
    	 * Kept as a String, so any text or null is stored without parsing.
    	 */
    	private String strADNumber;
        
    	public String getStrADNumber() {
            return strADNumber;
        }

        public void setStrADNumber(String strADNumber) {
            this.strADNumber = strADNumber;
        }
    }
}
