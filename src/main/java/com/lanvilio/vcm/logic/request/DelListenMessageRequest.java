/*
 * Request model for deleting listen messages, whose Param holds a list of entries, each pairing a
 * message string with a group string.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class DelListenMessageRequest extends Model {
    /**
     * Same text as METHOD_DELLISTENMESSAGE, fixed because there is no setter.
     */
    private String method ="delListenMessage";
    private Param param; 
    public static final String METHOD_DELLISTENMESSAGE = "delListenMessage"; 
    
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
    	 * Null until setListMsg is called; it is not created empty.
    	 */
    	private java.util.ArrayList<ListMsg> listMsg;
        
    	public java.util.ArrayList<ListMsg> getListMsg() {
            return listMsg;
        }

        public void setListMsg(java.util.ArrayList<ListMsg> listMsg) {
            this.listMsg = listMsg;
        }
        
        
        /**
         * Same two fields as AddListenMessageRequest.Param.ListMsg, declared again so each request
         * has its own element type.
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
