package com.cyvira.security.model;

import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;

import javax.persistence.Column;

/**
 * Model class for audit records. It is used for filtering of audit records.
 * 
 *
 */
public class AuditRecordModel {
	
	/**
	 * Each column name maps a field to its audit-record column, and the filter annotation lets
	 * callers filter on that field.
	 */
	@Column(name ="AuditRecordKey")
	@EnableNBFilter
	private long id;
	
	@Column(name ="Category")
	@EnableNBFilter
	private AuditCategoryEnum category;
	
	@Column(name ="Operation")
	@EnableNBFilter
	private AuditOperationEnum operation;
	
	@Column(name ="UserName")
	@EnableNBFilter
	private String userName;
	
	@Column(name ="UserDomain")
	@EnableNBFilter
	private String domainName;
	
	/**
	 * Filters on this field compare against the stored AuditTimestamp value.
	 */
	@Column(name = "AuditTimestamp")
	@EnableNBFilter
	private Date auditDateTime;
	
	/**
	 * Gets the category.
	 *
	 * @return the category
	 */
	public AuditCategoryEnum getCategory() {
		return category;
	}
	
	/**
	 * Sets the category.
	 *
	 * @param category
	 *            the new category
	 */
	public void setCategory(AuditCategoryEnum category) {
		this.category = category;
	}
	
	/**
	 * Gets the operation.
	 *
	 * @return the operation
	 */
	public AuditOperationEnum getOperation() {
		return operation;
	}
	
	/**
	 * Sets the operation.
	 *
	 * @param operation
	 *            the new operation
	 */
	public void setOperation(AuditOperationEnum operation) {
		this.operation = operation;
	}
	
	/**
	 * Gets the user name.
	 *
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Sets the user name.
	 *
	 * @param userName
	 *            the new user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Gets the domain name.
	 *
	 * @return the domain name
	 */
	public String getDomainName() {
		return domainName;
	}
	
	/**
	 * Sets the domain name.
	 *
	 * @param domainName
	 *            the new domain name
	 */
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	/**
	 * Gets the audit date time.
	 *
	 * @return the audit date time
	 */
	public Date getAuditDateTime() {
		return auditDateTime;
	}
	
	/**
	 * Sets the audit date time.
	 *
	 * @param auditDateTime
	 *            the new audit date time
	 */
	public void setAuditDateTime(Date auditDateTime) {
		this.auditDateTime = auditDateTime;
	}

	/**
	 * The id is a primitive long, so an unset record reads as 0 rather than null.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
