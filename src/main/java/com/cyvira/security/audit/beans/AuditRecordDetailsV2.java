/*
 * Represents one audit record as a JSON:API resource of the type named by
 * AuditConstants.AUDIT_TYPE, built on CyviRaResource. It carries the record id, the category,
 * operation and message codes each with a display text, a reason, the time, the message values,
 * the changed attributes and the user. AuditRecordKey, AuditRecordAttribute and
 * AuditUserInfoDetailsV2 fill the array and user fields. This class only holds them and does no
 * checking.
 */
package com.cyvira.security.audit.beans;

import com.github.jasminb.jsonapi.LongIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.audit.constant.AuditConstants;

import java.util.Date;

/**
 * An audit record as the paginated audit API returns it: a JSON:API resource with the record id,
 * the time as a date and the user's domain type as its named value.
 */
@Type(AuditConstants.AUDIT_TYPE)
public class AuditRecordDetailsV2 extends CyviRaResource {

	/**
	 * Serves as the JSON:API resource id; LongIdHandler converts between the id text in the
	 * document and this long. As a primitive it is 0 until set.
	 */
	@Id(LongIdHandler.class)
	private long id;

	private String categoryIdDisplayString;

	private String operationIdDisplayString;

	private String messageIdDisplayString;

	private String reason;

	private Date auditDateTime;

	/**
	 * Both lists are arrays that stay null until set. The getters return the stored array itself,
	 * so changing its elements changes this record.
	 */
	private AuditRecordKey[] auditKeyList;

	private AuditRecordAttribute[] auditRecordAttributeList;

	private AuditUserInfoDetailsV2 auditUserIdentity;

	/**
	 * These numeric codes sit beside the display texts above. Being Integer objects, each can be
	 * null when a record has no such code.
	 */
	private Integer categoryId;

	private Integer operationId;

	private Integer messageId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Date getAuditDateTime() {
		return auditDateTime;
	}

	public void setAuditDateTime(Date auditDateTime) {
		this.auditDateTime = auditDateTime;
	}

	public AuditRecordKey[] getAuditKeyList() {
		return auditKeyList;
	}

	public void setAuditKeyList(AuditRecordKey[] auditKeyList) {
		this.auditKeyList = auditKeyList;
	}

	public AuditRecordAttribute[] getAuditRecordAttributeList() {
		return auditRecordAttributeList;
	}

	public void setAuditRecordAttributeList(AuditRecordAttribute[] auditRecordAttributeList) {
		this.auditRecordAttributeList = auditRecordAttributeList;
	}

	public AuditUserInfoDetailsV2 getAuditUserIdentity() {
		return auditUserIdentity;
	}

	public void setAuditUserIdentity(AuditUserInfoDetailsV2 auditUserIdentity) {
		this.auditUserIdentity = auditUserIdentity;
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
}
