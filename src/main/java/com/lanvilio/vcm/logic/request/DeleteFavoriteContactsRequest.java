/*
 * Request model for removing contacts from favorites, whose Param carries the contacts list, a
 * bSync flag and a group id string.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class DeleteFavoriteContactsRequest extends Model {
    /**
     * Same text as METHOD_DELETEFAVORITECONTACTS, with no setter.
     */
    private String method ="deleteFavoriteContacts";
    private Param param; 
    public static final String METHOD_DELETEFAVORITECONTACTS = "deleteFavoriteContacts"; 
    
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
     * listContacts and strGroupId stay null and bSync false until their setters run.
     */
    public static class Param extends Model { 
    	private java.util.ArrayList<ListContacts> listContacts;
    	private boolean bSync;
    	private String strGroupId;
        
    	public java.util.ArrayList<ListContacts> getListContacts() {
            return listContacts;
        }

        public void setListContacts(java.util.ArrayList<ListContacts> listContacts) {
            this.listContacts = listContacts;
        }
    	public boolean getBSync() {
            return bSync;
        }

        public void setBSync(boolean bSync) {
            this.bSync = bSync;
        }
    	public String getStrGroupId() {
            return strGroupId;
        }

        public void setStrGroupId(String strGroupId) {
            this.strGroupId = strGroupId;
        }
        
        /**
         * One contact to remove, a contactsId with a type; values are stored as given.
         */
        public static class ListContacts extends Model {
            private String contactsId; 
            public String getContactsId() {
    			return contactsId;
            }
    		
            public void setContactsId(String contactsId) {
                this.contactsId = contactsId;
            } 
        	    /**
        	     * Declared choices for type; setType does not check against them.
        	     */
        	    public final static String TYPE_FNT_UNKNOW = "FNT_UNKNOW";
        	    public final static String TYPE_FNT_STAFF = "FNT_STAFF";
        	    public final static String TYPE_FNT_DEVICE = "FNT_DEVICE";
        	    public final static String TYPE_FNT_VMR = "FNT_VMR";
        	    public final static String TYPE_FNT_THIRDPARTY = "FNT_THIRDPARTY";
        	    public final static String TYPE_FNT_TELE_PRESENCE = "FNT_TELE_PRESENCE";
        	    public final static String TYPE_FNT_TELE_PRESENCE_VMR = "FNT_TELE_PRESENCE_VMR";
        	    public final static String TYPE_FNT_GROUP = "FNT_GROUP";
        	    public final static String TYPE_FNT_TELE_PRESENCE_DEVICE = "FNT_TELE_PRESENCE_DEVICE";
        	    public final static String TYPE_FNT_SERVICE_NUMBER = "FNT_SERVICE_NUMBER";
        	    public final static String TYPE_FNT_EXTERNAL_CONTACTS = "FNT_EXTERNAL_CONTACTS";
            /**
             * Null by default, which is none of the TYPE_FNT constants.
             */
            private String type; 
            public String getType() {
    			return type;
            }
    		
            public void setType(String type) {
                this.type = type;
            } 
        }
    }
}
