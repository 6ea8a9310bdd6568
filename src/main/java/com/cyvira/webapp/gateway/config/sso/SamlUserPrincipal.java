package com.cyvira.webapp.gateway.config.sso;

/**
 * A user or group principal taken from a SAML assertion: its name, domain, domain type and the id
 * it is known by at the identity provider.
 */
public class SamlUserPrincipal {

    private String principalName;

    private String domainName;

    private String domainType;

    private String principalId;

    /**
     * There are no setters, so a principal keeps these four values for its lifetime.
     */
    public SamlUserPrincipal(String principalName, String domainName, String domainType, String principalId) {
        this.principalName = principalName;
        this.domainName = domainName;
        this.domainType = domainType;
        this.principalId = principalId;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDomainType() {
        return domainType;
    }

    public String getPrincipalId() {
        return principalId;
    }

    @Override
    public String toString() {
        // Prints every field, including the principal id, wherever this string ends up.
        return "SamlUserPrincipal [principalName=" + principalName + ", domainName=" + domainName
                + ", domainType=" + domainType + ", principalId=" + principalId + "]";
    }
}
