/*
 * Request model for changing the cloud password, whose Param carries the new and old password
 * strings and a bSync flag.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class ChangeCloudPasswordRequest extends Model {
    /**
     * Same text as METHOD_CHANGECLOUDPASSWORD, with no setter to change it.
     */
    private String method ="changeCloudPassword";
    private Param param; 
    public static final String METHOD_CHANGECLOUDPASSWORD = "changeCloudPassword"; 
    
    public String getMethod() {
    	return method;
    }
    
    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }
    
    /**
     * Both password fields start null and bSync false; the setters store values as given, without
     * checks.
     */
    public static class Param extends Model { 
    	private String strNewPwd;
    	private String strOldPwd;
    	private boolean bSync;
        
    	public String getStrNewPwd() {
            return strNewPwd;
        }

        public void setStrNewPwd(String strNewPwd) {
            this.strNewPwd = strNewPwd;
        }
    	public String getStrOldPwd() {
            return strOldPwd;
        }

        public void setStrOldPwd(String strOldPwd) {
            this.strOldPwd = strOldPwd;
        }
    	public boolean getBSync() {
            return bSync;
        }

        public void setBSync(boolean bSync) {
            this.bSync = bSync;
        }
    }
}
