/*
 * Request model for adding contacts to favorites, whose Param carries a bSync flag and two lists
 * of entries, each entry holding a contacts id and a type.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class AddContactsToFavoriteRequest extends Model {
    /**
     * Starts with the same text as METHOD_ADDCONTACTSTOFAVORITE and has no setter, so every
     * instance carries this method name.
     */
    private String method ="addContactsToFavorite";
    /**
     * Stays null until setParam is called; nothing in this class fills it.
     */
    private Param param; 
    public static final String METHOD_ADDCONTACTSTOFAVORITE = "addContactsToFavorite"; 
    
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
     * Holds the arguments of the request; both lists start out null, not empty, until their
     * setters are called.
     */
    public static class Param extends Model { 
    	private boolean bSync;
    	/**
    	 * Entries here have the same shape as ListContacts, a contactsId string and a type string,
    	 * but are a separate class.
    	 */
    	private java.util.ArrayList<ListGroupIds> listGroupIds;
    	private java.util.ArrayList<ListContacts> listContacts;
        
    	/**
    	 * The getter and setter keep the field's b prefix as BSync, so accessor-based code sees
    	 * the name BSync rather than Sync.
    	 */
    	public boolean getBSync() {
            return bSync;
        }

        public void setBSync(boolean bSync) {
            this.bSync = bSync;
        }
        public java.util.ArrayList<ListGroupIds> getListGroupIds() {
            return listGroupIds;
        }

        public void setListGroupIds(java.util.ArrayList<ListGroupIds> listGroupIds) {
            this.listGroupIds = listGroupIds;
        }
        public java.util.ArrayList<ListContacts> getListContacts() {
            return listContacts;
        }

        public void setListContacts(java.util.ArrayList<ListContacts> listContacts) {
            this.listContacts = listContacts;
        }
        
        
        /**
         * Pairs a contactsId with a type; the setters store any value given, including null.
         */
        public static class ListGroupIds extends Model {
            private String contactsId; 
            public String getContactsId() {
    			return contactsId;
            }
    		
            public void setContactsId(String contactsId) {
                this.contactsId = contactsId;
            } 
        	    /**
        	     * These constants list the type values declared next to the field; setType does
        	     * not check against them, so any string is kept.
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
             * Defaults to null, which matches none of the TYPE_FNT constants above.
             */
            private String type; 
            public String getType() {
    			return type;
            }
    		
            public void setType(String type) {
                this.type = type;
            } 
        }
        
        /**
         * Same fields and type constants as ListGroupIds, kept in a class of its own so each list
         * has its own element type.
         */
        public static class ListContacts extends Model {
            private String contactsId; 
            public String getContactsId() {
    			return contactsId;
            }
    		
            public void setContactsId(String contactsId) {
                this.contactsId = contactsId;
            } 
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
             * Free string like ListGroupIds.type; the TYPE_FNT constants are the declared choices
             * but are not enforced here.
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
