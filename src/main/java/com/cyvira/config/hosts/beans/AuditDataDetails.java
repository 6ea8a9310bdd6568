/*
 * Carries the alias record before a change, the record after it, and the AuditHostInfo describing
 * who made the change, as one unit for the UI side. The fields are package-private, so classes in
 * this package can read them directly as well as through the accessors.
 */
package com.cyvira.config.hosts.beans;

import com.cyvira.config.hosts.datatables.EMMHostAlias;

/**
 * <code>AuditDataDetails</code> java file represents bean for Audit details for server-ui.
 *
 */
public class AuditDataDetails {
    EMMHostAlias oldAliasDetail;
    EMMHostAlias newAliasDetails;
    AuditHostInfo auditRecord;

    public AuditDataDetails() {
    }

    /**
     * Stores the three references as given, with no null checks; toString then relies on each
     * object's own toString.
     */
    public AuditDataDetails( EMMHostAlias oldAliasDetail, EMMHostAlias newAliasDetails, AuditHostInfo auditRecord) {
        this.oldAliasDetail = oldAliasDetail;
        this.newAliasDetails = newAliasDetails;
        this.auditRecord = auditRecord;
    }

    public EMMHostAlias getOldAliasDetail() {
        return oldAliasDetail;
    }

    public void setOldAliasDetail(EMMHostAlias oldAliasDetail) {
        this.oldAliasDetail = oldAliasDetail;
    }

    public EMMHostAlias getNewAliasDetails() {
        return newAliasDetails;
    }

    public void setNewAliasDetails(EMMHostAlias newAliasDetails) {
        this.newAliasDetails = newAliasDetails;
    }

    public AuditHostInfo getAuditRecord() {
        return auditRecord;
    }

    public void setAuditRecord(AuditHostInfo auditRecord) {
        this.auditRecord = auditRecord;
    }

    @Override
    public String toString() {
        return "AuditDataDetails [oldAliasDetail=" + oldAliasDetail + ", newAliasDetails=" + newAliasDetails
                + ", auditRecord=" + auditRecord + "]";
    }
}
