/*
 * Holds the per-operation audit context shared by asset and asset group audits: the message id,
 * the acting user's identity and an optional reason.
 */
package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;

public class VMwareAuditInfo {
    /** Internal message id */
    private int messageId;
    /** Identity of NB user. Username + domain */
    private AuditUserIdentity userIdentity;
    /** Reason for the NB operation */
    private String auditReason;

    /**
     * The group audit service uses this with setters and leaves the reason null.
     */
    public VMwareAuditInfo() {}

    public VMwareAuditInfo(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Sets every field at once; the other constructors leave identity and reason null until they
     * are set.
     */
    public VMwareAuditInfo(int messageId, AuditUserIdentity userIdentity, String auditReason) {
        this.messageId = messageId;
        this.userIdentity = userIdentity;
        this.auditReason = auditReason;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public AuditUserIdentity getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(AuditUserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }
}
