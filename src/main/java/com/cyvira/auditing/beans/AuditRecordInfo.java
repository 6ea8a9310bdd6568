/*
 * Packages an audit query result: the returned records, a flag telling whether the list was cut
 * short, and a total count set separately from the list, so totalCount and the list size need not
 * match.
 */
package com.cyvira.auditing.beans;

import Symantec.NetBackup.Audit.AuditRecord;

import java.util.List;

public class AuditRecordInfo
{
	private List<AuditRecord> auditRecordList;

	private boolean isDataTruncated;

	private long totalCount;

	public List<AuditRecord> getAuditRecordList ()
	{
		return auditRecordList;
	}

	public void setAuditRecordList (List<AuditRecord> auditRecordList)
	{
		this.auditRecordList = auditRecordList;
	}

	public boolean isDataTruncated ()
	{
		return isDataTruncated;
	}

	public void setDataTruncated (boolean isDataTruncated)
	{
		this.isDataTruncated = isDataTruncated;
	}

	public long getTotalCount ()
	{
		return totalCount;
	}

	public void setTotalCount (long totalCount)
	{
		this.totalCount = totalCount;
	}
}
