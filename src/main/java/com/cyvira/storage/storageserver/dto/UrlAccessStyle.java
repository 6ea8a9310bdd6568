package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonClassDescription;

/**
 * UrlAccessStyle
 *    Class contains the url access style assigned to the cloud storage
 */
@JsonClassDescription("urlAccessStyle")
public enum UrlAccessStyle {
    
    VIRTUAL_STYLE("VIRTUAL_STYLE"),
    PATH_STYLE("PATH_STYLE");
    
    private final String value;
    
    UrlAccessStyle(String value){
        this.value = value;
    }
 
    @Override
    public String toString() {
        return value; //To show when printed
    }
    
    /**
     * Returns the style as a numeric string.
     * 
     * @return 1 for VIRTUAL_STYLE and 2 for PATH_STYLE
     */
    public String ordinalToNumericString() {
        // Anything other than VIRTUAL_STYLE, compared case-insensitively, maps to "2". Example:
        // PATH_STYLE gives "2".
        return "VIRTUAL_STYLE".equalsIgnoreCase(value) ? "1" : "2";
    }
}
