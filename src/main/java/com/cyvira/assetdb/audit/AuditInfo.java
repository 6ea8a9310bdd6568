/*
 * Value holder for the operation id, acting user and optional reason that every asset and asset
 * group audit record starts from.
 */
package com.cyvira.assetdb.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;

public class AuditInfo {
    /**
     * Selects the record layout the builders produce. An id their switch does not handle makes
     * them throw IllegalArgumentException.
     */
    private int operationId;
    /**
     * Must be non-null before a record is built, because both builders dereference it.
     */
    private AuditUserIdentity userIdentity;
    /**
     * Null or empty means the record gets no reason.
     */
    private String auditReason;

    public AuditInfo() {
    }

    public AuditInfo(int operationId){
        this.operationId = operationId;
    }

    public AuditInfo(int operationId, AuditUserIdentity userIdentity, String auditReason){
        this.operationId = operationId;
        this.userIdentity = userIdentity;
        this.auditReason = auditReason;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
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
