package com.cyvira.security.domains.dto;

import com.cyvira.nbenums.domain.enums.GenericStatusEnum;

/**
 * Outcome of a domain validation: the domain and server tried, the admin user and validation
 * host used, the status and the message that explains it.
 */
public class ValidationResult {

    private String domainName;
    private String serverURL;
    private String adminUserDN;
    private String validationHost;
    private GenericStatusEnum status;
    private String statusMessage;

    /**
     * Stores every value as given, nulls included. The class has no setters, so a result never
     * changes after it is built.
     */
    public ValidationResult(String domainName, String serverURL, String adminUserDN, String validationHost,
            GenericStatusEnum status, String statusMessage) {
        this.domainName = domainName;
        this.serverURL = serverURL;
        this.adminUserDN = adminUserDN;
        this.validationHost = validationHost;
        this.status = status;
        this.statusMessage = statusMessage;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getAdminUserDN() {
        return adminUserDN;
    }

    public String getValidationHost() {
        return validationHost;
    }

    public GenericStatusEnum getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
