/*
 * Immutable event describing a rename within one domain; GatewayAuditImpl.auditUserNameChange
 * consumes it and writes an audit record.
 */
package com.cyvira.webapp.gateway.audit;

public class UserNameChange {
    private String domainName;
    private String domainType;
    private String oldUserName;
    private String newUserName;

    /**
     * The domain comes first here, unlike in UserAuditDetails, and both names share that one
     * domain.
     */
    public UserNameChange(String domainName, String domainType, String oldUserName, String newUserName) {
        super();
        this.domainName = domainName;
        this.domainType = domainType;
        this.oldUserName = oldUserName;
        this.newUserName = newUserName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDomainType() {
        return domainType;
    }

    public String getOldUserName() {
        return oldUserName;
    }

    public String getNewUserName() {
        return newUserName;
    }
}
