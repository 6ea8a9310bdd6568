/*
 * Serializable holder for one audit record: category, operation and message ids with their display
 * strings, a reason, a time, the acting user, and arrays of keys and attributes. Both arrays are
 * copied on the way in and on the way out. toString flattens the record into a single log-friendly
 * line.
 */
package com.cyvira.security.audit.beans;

import java.io.Serializable;

/**
 * Class used to store information of each Audit record incuding AuditUser, Key,Attributes, categoryId,
 * operationId and messageId
 *
 */
public class AuditRecordDetails implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -5962216544567246925L;
	
	/**
	 * The three display strings and reason are initialised to empty strings by the constructor,
	 * never null by default.
	 */
	private String categoryIdDisplayString, operationIdDisplayString,
		messageIdDisplayString, reason;
	
	private Long auditTime;
	
	/**
	 * Both arrays are copied on set and on get, so callers cannot change which elements the record
	 * holds.
	 */
	private AuditRecordKey[] auditKeyList;
	
	private AuditRecordAttribute[] auditRecordAttributeList;
	
	/**
	 * toString requires this field to be set, because it reads the user name and domain without a
	 * null check.
	 */
	private AuditUserInfoDetails auditUserIdentity;
	
	private Integer categoryId;
	
	private Integer operationId;
	
	private Integer messageId;

	/**
	 * Only the string fields get defaults. The id, time and object fields start as null, and
	 * toString prints them as "null".
	 */
	public AuditRecordDetails() {
		this.categoryIdDisplayString = "";
		this.operationIdDisplayString = "";
		this.messageIdDisplayString = "";
		this.reason = "";
	}
	
	public String getCategoryIdDisplayString() {
		return categoryIdDisplayString;
	}

	public void setCategoryIdDisplayString(String categoryIdDisplayString) {
		this.categoryIdDisplayString = categoryIdDisplayString;
	}

	public String getOperationIdDisplayString() {
		return operationIdDisplayString;
	}

	public void setOperationIdDisplayString(String operationIdDisplayString) {
		this.operationIdDisplayString = operationIdDisplayString;
	}

	public String getMessageIdDisplayString() {
		return messageIdDisplayString;
	}

	public void setMessageIdDisplayString(String messageIdDisplayString) {
		this.messageIdDisplayString = messageIdDisplayString;
	}

	public Long getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Long auditTime) {
		this.auditTime = auditTime;
	}

	/**
	 * clone makes a shallow copy: the array slots are independent, but the AuditRecordKey objects
	 * are shared with the caller.
	 */
	public AuditRecordKey[] getAuditKeyList() {
		if (auditKeyList != null) {
			return auditKeyList.clone();
		}
		else return null;
	}

	/**
	 * A null argument clears the field instead of throwing, so a null array round-trips through
	 * get as null.
	 */
	public void setAuditKeyList(AuditRecordKey[] auditKeyList) {
		if (auditKeyList != null) {
			this.auditKeyList = auditKeyList.clone();
		}
		else this.auditKeyList = null;
	}

	public AuditRecordAttribute[] getAuditRecordAttributeList() {
		if (auditRecordAttributeList != null) {
			return auditRecordAttributeList.clone();
		}
		else return null;
	}

	public void setAuditRecordAttributeList(
			AuditRecordAttribute[] auditRecordAttributeList) {
		if (auditRecordAttributeList != null) {
			this.auditRecordAttributeList = auditRecordAttributeList.clone();
		}
		else this.auditRecordAttributeList = null;
	}

	public AuditUserInfoDetails getAuditUserIdentity() {
		return auditUserIdentity;
	}

	public void setAuditUserIdentity(AuditUserInfoDetails auditUserIdentity) {
		this.auditUserIdentity = auditUserIdentity;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getOperationId() {
		return operationId;
	}

	public void setOperationId(Integer operationId) {
		this.operationId = operationId;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	@Override
	public String toString() {
		// Output looks like "CategoryId= 3 OperationId= 7 ... Audit User= bob Audit User Domain=
		// corp", followed by one " name= newValue" pair per attribute.
		StringBuilder details = new StringBuilder();
		
		details.append("CategoryId= "+categoryId);		
		details.append(" OperationId= "+operationId);
		details.append(" MessageId= "+messageId);
		details.append(" Category= "+categoryIdDisplayString);
		details.append(" Operation= "+operationIdDisplayString);
		details.append(" Message= "+messageIdDisplayString);		
		details.append(" Reason= "+reason);
		details.append(" Audit Time= "+auditTime);
		details.append(" Audit User= "+ auditUserIdentity.getUserName());
		details.append(" Audit User Domain= "+ auditUserIdentity.getDomainName());
		
		// Attributes are optional; a null array simply adds nothing. Audit keys are never included
		// in this text.
		if (auditRecordAttributeList != null) {
			for (AuditRecordAttribute attr : auditRecordAttributeList){
				details.append(" "+attr.getAttributeName()+"= "+attr.getNewValue());
			}
		}
		
		return details.toString();
		
	}
}
