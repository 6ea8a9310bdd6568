/*
 * Holds a user name, domain name and numeric domain type, built only from a textual domain type
 * that a private lookup turns into a number. The setters can later replace any field, including
 * the type, directly.
 */
package com.cyvira.auditing.util;

public class AuditUserIdentity {
    private String userName;
    private String domainName;
    private short domainType;

    public AuditUserIdentity(String userName, String domainName, String domainType) {
        this.userName = userName;
        this.domainName = domainName;
        // A null domainType throws NullPointerException in the lookup, so this constructor needs a
        // non-null type string.
        this.domainType = getDomainTypeFromDomainValue(domainType);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDomainType(short domainType) {
        this.domainType = domainType;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomainName() {
        return domainName;
    }

    public short getDomainType() {
        return domainType;
    }

    /**
     * Same table as AuditTrlUtil.getDomainTypeFromDomainValue, but kept as a separate copy, so a
     * change to one does not reach the other. For example "saml" gives 8 while "SAML" gives 0.
     */
    private short getDomainTypeFromDomainValue(String domain) {
        short domainType = 0;
        switch (domain) {
            case "NIS":
                domainType = 6;
                break;

            case "NISPLUS":
                domainType = 2;
                break;

            case "nt":
            case "WINDOWS":
                domainType = 1;
                break;

            case "vx":
                domainType = 3;
                break;

            case "unixpwd":
                domainType = 4;
                break;

            case "ldap":
                domainType = 5;
                break;

            case "localhost":
                domainType = 7;
                break;

            case "saml":
                domainType = 8;
                break;

            default:
                domainType = 0;
                break;
        }
        return domainType;
    }
}
