package com.cyvira.config.cct.dto;

/**
 * CctHostResourceType class is used to define custom resource types for Cct DTOs.
 */
public class CctHostResourceType {

    private CctHostResourceType() {}

    /**
     * These strings are the JSON:API type names on the DTOs; changing one changes the wire format
     * clients see.
     */
    public static final String CCT_CONFIG_HOST_REQUEST_TYPE = "configureCdpHost";
    public static final String CCT_HOST = "cdpHost";
    public static final String ADDITIONAL_CCT_HOST_INFO = "additionalCdpHostInfo";
}
