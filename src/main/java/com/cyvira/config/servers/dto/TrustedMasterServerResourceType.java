/*
 * Holds the JSON:API type name, matching the @Type value on the trusted master server DTO.
 */
package com.cyvira.config.servers.dto;

public class TrustedMasterServerResourceType {
    public static final String TRUSTED_MASTER_SERVER_TYPE = "trustedMasterServer";
    private TrustedMasterServerResourceType() {
    }
}
