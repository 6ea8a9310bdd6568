/*
 * Mutable holder for the outcome of validating a server: the server name and validation host, the
 * VM server type, a generic status and a status message. Every field starts null and is set only
 * through its setter.
 */
package com.cyvira.config.servers.domain;

import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbenums.domain.enums.VmServerType;

/**
 * POJO class to provide validation output.
 */
public class ValidationResult {
    private String serverName;
    private String validationHost;
    private VmServerType vmType;
    private GenericStatusEnum status;
    /**
     * Free text alongside status; nothing here ties its content to the status value.
     */
    private String statusMessage;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getValidationHost() {
        return validationHost;
    }

    public void setValidationHost(String validationHost) {
        this.validationHost = validationHost;
    }

    public VmServerType getVmType() {
        return vmType;
    }

    public void setVmType(VmServerType vmType) {
        this.vmType = vmType;
    }

    public GenericStatusEnum getStatus() {
        return status;
    }

    public void setStatus(GenericStatusEnum status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
