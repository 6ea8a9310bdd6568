/*
 * Maps an identity provider type to the pac4j client name used for single sign-on.
 */
package com.cyvira.webapp.gateway.config;

import org.apache.commons.lang3.StringUtils;

public enum SingleSignOnClients {

    SAML2("SAML2", "SAML2Client");

    private String idpType;
    private String clientName;

    SingleSignOnClients(String idpType, String clientName) {
        this.idpType = idpType;
        this.clientName = clientName;
    }

    /**
     * Matches idpType exactly and case-sensitively, so "saml2" finds nothing; null, empty or
     * unknown input returns null, which callers must check.
     */
    public static SingleSignOnClients getClientByIdpType(String idpType) {
        if (StringUtils.isNotEmpty(idpType)) {
            for (SingleSignOnClients client : values()) {
                if (client.idpType.equals(idpType)) {
                    return client;
                }
            }
        }
        return null;
    }

    public String getClientName() {
        return clientName;
    }
}
