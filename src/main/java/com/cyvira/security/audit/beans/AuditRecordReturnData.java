/*
 * Carries a page of audit records and a flag telling whether the result was cut short.
 */
package com.cyvira.security.audit.beans;

import java.util.List;

/**
 * Class used to store returned Audit records
 *
 */
public class AuditRecordReturnData {
	/**
	 * The list is stored by reference, not copied, and both fields are package-visible.
	 */
	List<AuditRecordDetails> auditRecordList;
	boolean isDataTruncated;
	
	public List<AuditRecordDetails> getAuditRecordList() {
		return auditRecordList;
	}
	public void setAuditRecordList(List<AuditRecordDetails> auditRecordList) {
		this.auditRecordList = auditRecordList;
	}
	public boolean isDataTruncated() {
		return isDataTruncated;
	}
	public void setDataTruncated(boolean isDataTruncated) {
		this.isDataTruncated = isDataTruncated;
	}
	
}
