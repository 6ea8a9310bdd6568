/*
 * Enumerates the three RabbitMQ permission kinds, each carrying the lowercase word that both
 * toString and value return.
 */
package com.cyvira.config.messagequeue.constant;

import java.util.HashMap;
import java.util.Map;

public enum PermissionType
{
	// permission types
	READ ("read"), WRITE("write"), CONFIGURE ("configure");
   
    final String value;
    static final Map<String, PermissionType> CONSTANTS = new HashMap<String, PermissionType>();
    
    static {
        if (null != PermissionType.values()) {    	
	        for (PermissionType c : PermissionType.values()) {
	            CONSTANTS.put(c.value, c);
	        }
        }
    }
	 
	private PermissionType(String value) {
	        this.value = value;
	    }

	    @Override
	    public String toString() {
	        return this.value;
	    }

	    public String value() {
	        return this.value;
	    }

}
