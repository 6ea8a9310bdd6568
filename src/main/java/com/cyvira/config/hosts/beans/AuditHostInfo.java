/*
 * Holds who changed a host and for which client, plus the reason and whether an audit entry is
 * wanted. getAuditHostInfo joins host and client into one label. The constructors differ in which
 * fields they fill, and any field left out stays null or false.
 */
package com.cyvira.config.hosts.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * This class contains few attributes for server-ui client. Handling sent a audit message only for success aliases
 *
 */
public class AuditHostInfo {
    private String hostId;
    private String clientName;
    /**
     * Excluded from JSON, so the reason travels only inside the server, though toString still
     * prints it.
     */
    @JsonIgnore
    private String auditReason;
    private String originatorId;
    private boolean isAuditRequired;

    public AuditHostInfo() {
    }

    /**
     * The parameter order starts with originatorId, unlike the field order, and isAuditRequired
     * stays false.
     */
    public AuditHostInfo(String originatorId, String auditReason, String hostId, String clientName) {
        this.hostId = hostId;
        this.clientName = clientName;
        this.auditReason = auditReason;
        this.originatorId = originatorId;
    }

    public AuditHostInfo(String originatorId, String auditReason, String hostId, String clientName, boolean isAuditRequired) {
        this.hostId = hostId;
        this.clientName = clientName;
        this.auditReason = auditReason;
        this.originatorId = originatorId;
        this.isAuditRequired = isAuditRequired;
    }

    public AuditHostInfo(String hostId, String clientName) {
        this.hostId = hostId;
        this.clientName = clientName;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getOriginatorId() {
        return originatorId;
    }

    public void setOriginatorId(String originatorId) {
        this.originatorId = originatorId;
    }

    /**
     * Because of this getter name, Jackson calls the property auditRequired rather than
     * isAuditRequired.
     */
    public boolean isAuditRequired() {
        return isAuditRequired;
    }

    public void setAuditRequired(boolean auditRequired) {
        isAuditRequired = auditRequired;
    }
    /**
     * With both set, the result is hostId@clientName; for example, h1 and c1 give h1@c1. With
     * clientName null or empty, it gives h1. With hostId null or empty, it returns clientName as
     * is, which may itself be null or empty.
     */
    public String getAuditHostInfo() {
        return (hostId != null && !hostId.isEmpty())? ((clientName != null && !clientName.isEmpty()) ? hostId+"@"+clientName : hostId) : clientName;
    }

    @Override
    public String toString() {
        return "AuditHostInfo [hostId=" + hostId + ", clientName=" + clientName + ", auditReason=" + auditReason
                + ", originatorId=" + originatorId  + ", isAuditRequired=" + isAuditRequired + "]";
    }
}
