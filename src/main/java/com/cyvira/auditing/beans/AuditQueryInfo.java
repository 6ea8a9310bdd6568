/*
 * Holds the parameters of an audit-record query: category, message id, a start and end time,
 * locale, the requesting user identity, an operation and a data limit. Each field is set and read
 * on its own with no checks, so unset enum and identity fields stay null and unset numbers stay 0.
 * toString lists every field except messageId, so that value does not appear in logged output.
 */
package com.cyvira.auditing.beans;

import Symantec.NetBackup.Audit.UserIdentity;

import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.auditing.enums.AuditOperationEnum;

public class AuditQueryInfo
{
    private AuditCategoryEnum category;
    private int messageId;
	private long startTime;
	private long endTime;
	private String locale;
    private UserIdentity userIdentity;
    private AuditOperationEnum operation;
	private int dataLimit;
	
    public AuditOperationEnum getOperation ()
    {
        return operation;
    }
    
    public void setOperation (AuditOperationEnum operation)
    {
        this.operation = operation;
    }

	public AuditCategoryEnum getCategory ()
	{
		return category;
	}
	public void setCategory (AuditCategoryEnum category)
	{
		this.category = category;
	}
	public long getStartTime ()
	{
		return startTime;
	}
	public void setStartTime (long startTime)
	{
		this.startTime = startTime;
	}
	public long getEndTime ()
	{
		return endTime;
	}
	public void setEndTime (long endTime)
	{
		this.endTime = endTime;
	}
    public UserIdentity getUserIdentity ()
    {
        return userIdentity;
    }
    /**
     * Despite the parameter name, this stores a UserIdentity object as given, not a user name
     * string.
     */
    public void setUserIdentity (UserIdentity userName)
    {
        this.userIdentity = userName;
    }
    
	public String getLocale ()
	{
		return locale;
	}
	public void setLocale (String locale)
	{
		this.locale = locale;
	}
	public int getDataLimit ()
	{
		return dataLimit;
	}
	/**
	 * Stored without validation, so a zero or negative limit reaches whatever reads it.
	 */
	public void setDataLimit (int dataLimit)
	{
		this.dataLimit = dataLimit;
	}
	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	@Override
    public String toString ()
    {
        return "AuditQueryInfo [category=" + category + ", startTime="
                + startTime + ", endTime=" + endTime + ", locale=" + locale
                + ", userIdentity=" + userIdentity + ", operation=" + operation
                + ", dataLimit=" + dataLimit + "]";
    }

}
