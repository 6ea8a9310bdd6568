/*
 * Holds resource type strings; VMSERVER_VALIDATION_TYPE matches the @Type value on the credential
 * validation DTO.
 */
package com.cyvira.config.servers.dto;

/**
 * Constants for Resource Types.
 */
public class VmServerResourceType {

    public static final String VMSERVER_TYPE = "appservers";
    public static final String VMSERVER_VALIDATION_TYPE = "validation";
    public static final String VMWARE_ACCESS_HOST_TYPE = "vmwareAccessHost";
    
    private VmServerResourceType() {

    }
}
