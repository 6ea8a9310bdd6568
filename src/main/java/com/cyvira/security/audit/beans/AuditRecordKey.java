package com.cyvira.security.audit.beans;

import java.io.Serializable;

/**
 * One value of an audit record's message: its type code and its value as display text.
 */
public class AuditRecordKey implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable; changing it breaks reading earlier
	 * serialized forms.
	 */
	private static final long serialVersionUID = 3284190570671458213L;

	private Integer typeId;

	private String typeIdDisplayString;

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getTypeIdDisplayString() {
		return typeIdDisplayString;
	}

	public void setTypeIdDisplayString(String typeIdDisplayString) {
		this.typeIdDisplayString = typeIdDisplayString;
	}

	@Override
	public String toString() {
		return "AuditRecordKey [typeId=" + typeId + ", typeIdDisplayString=" + typeIdDisplayString + "]";
	}
}
