/*
 * Lists three SSL modes whose text equals the constant name. getSSLMode turns an integer code into
 * that text, and getSSLModes lists all of them.
 */
package com.cyvira.storage.storageserver.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * UseSSLMode 
 *    Class contains the SSL mode used for HTTPS communication
 */
public enum UseSSLMode {
    NONE("NONE"), AUTH("AUTH"), DATA("DATA");
    
    private final String value;
    
    UseSSLMode(String value){ this.value = value; }
    
    @Override
    public String toString() { return this.value; }
    
    /**
     * Code 1 gives "AUTH" and 2 gives "DATA"; any other value, such as 0, 3 or -1, falls back to
     * "NONE".
     */
    public static String getSSLMode(int ordinal) {
        switch(ordinal) {
        case 1: return UseSSLMode.AUTH.toString();
        case 2: return UseSSLMode.DATA.toString();
        default: return UseSSLMode.NONE.toString();
        }
    }
    
    /**
     * Returns a new list in declaration order (NONE, AUTH, DATA) on each call, so callers may
     * change it freely.
     */
    public static List<String> getSSLModes(){
    	List<String> sslModes = new ArrayList<>();
    	for(UseSSLMode mode : UseSSLMode.values()) {
    		sslModes.add(mode.toString());
    	}
    	return sslModes;
    }
}
