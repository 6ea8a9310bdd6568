package com.cyvira.security.rbac.at.identity;

/**
 * The identity of a principal as the AT service knows it: its id and the type and name of its domain.
 */
public class VxATIdentification {

    private String atPrincipalId;

    private String domainType;

    private String domainName;

    /**
     * The principal id and domain type are fixed here. Only the domain name can change later.
     */
    public VxATIdentification(String atPrincipalId, String domainType, String domainName) {
        this.atPrincipalId = atPrincipalId;
        this.domainType = domainType;
        this.domainName = domainName;
    }

    public String getAtPrincipalId() {
        return atPrincipalId;
    }

    public String getDomainType() {
        return domainType;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public String toString() {
        // Prints all three fields. A null field prints as "null".
        return "VxATIdentification [atPrincipalId=" + atPrincipalId + ", domainType=" + domainType
                + ", domainName=" + domainName + "]";
    }
}
