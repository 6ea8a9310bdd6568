package com.cyvira.config.servers.dto;

/**
 * Defines the magic string representing the type of the MSDP Server
 * REST APIs.
 */
public class MSDPServerResourceType {
    public static final String MSDP_SERVER_CA_CERT_HASH_TYPE = "msdpServerCACertHash";
    public static final String MSDP_WEB_SERVER_INPUT_DTO_TYPE = "saveMsdpWebServerCert";
    public static final String MSDP_SERVER_DTO_TYPE = "msdpServerDto";
    public static final String MSDP_SERVER_DTO_V6_TYPE = "msdpServerDtoV6";
}
