/*
 * Request model for adding listen messages, whose Param holds a list of entries, each pairing a
 * message string with a group string.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class AddListenMessageRequest extends Model {
    /**
     * Same text as METHOD_ADDLISTENMESSAGE and never changed, since there is no setter.
     */
    private String method ="addListenMessage";
    private Param param; 
    public static final String METHOD_ADDLISTENMESSAGE = "addListenMessage"; 
    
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
    	 * Null until setListMsg is called; an empty list and a null list are distinct states.
    	 */
    	private java.util.ArrayList<ListMsg> listMsg;
        
    	public java.util.ArrayList<ListMsg> getListMsg() {
            return listMsg;
        }

        public void setListMsg(java.util.ArrayList<ListMsg> listMsg) {
            this.listMsg = listMsg;
        }
        
        
        /**
         * Has the same fields as DelListenMessageRequest.Param.ListMsg but is a separate class, so
         * the two cannot be passed for each other.
         */
        public static class ListMsg extends Model {
            private String strListenMessage; 
            public String getStrListenMessage() {
    			return strListenMessage;
            }
    		
            public void setStrListenMessage(String strListenMessage) {
                this.strListenMessage = strListenMessage;
            } 
            private String strListenGroup; 
            public String getStrListenGroup() {
    			return strListenGroup;
            }
    		
            public void setStrListenGroup(String strListenGroup) {
                this.strListenGroup = strListenGroup;
            } 
        }
    }
}
