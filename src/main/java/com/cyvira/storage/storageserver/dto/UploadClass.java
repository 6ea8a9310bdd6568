package com.cyvira.storage.storageserver.dto;

/**
 * UploadClass
 *    Class contains the upload class assigned to the cloud storage
 */
public enum UploadClass {
    
    STANDARD("STANDARD"),
    STANDARD_IA("STANDARD_IA");
    
    private final String value;
    
    /**
     * The wire value is the same as the constant name; toString returns it.
     */
    UploadClass(String value){
        this.value = value;
    }
 
    @Override
    public String toString() {
        return value;
    }
}
