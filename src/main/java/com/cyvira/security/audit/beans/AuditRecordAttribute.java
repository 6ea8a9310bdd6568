/*
 * Carries one changed attribute of an audit record as a serializable bean: the attribute name, a
 * type code, the old and new values and a display text for each. It only stores and returns
 * values; nothing is checked or converted.
 */
package com.cyvira.security.audit.beans;

import java.io.Serializable;

/**
 * One changed attribute of an audit record: its name, type code, and old and new values with
 * their display text.
 */
public class AuditRecordAttribute implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay compatible;
	 * change it only when the serialized form must break.
	 */
	private static final long serialVersionUID = -2377645031856930142L;

	private String attributeName;

	private Integer typeId;

	private String oldValue;

	private String newValue;

	private String oldValueDisplayString;

	private String newValueDisplayString;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getOldValueDisplayString() {
		return oldValueDisplayString;
	}

	public void setOldValueDisplayString(String oldValueDisplayString) {
		this.oldValueDisplayString = oldValueDisplayString;
	}

	public String getNewValueDisplayString() {
		return newValueDisplayString;
	}

	public void setNewValueDisplayString(String newValueDisplayString) {
		this.newValueDisplayString = newValueDisplayString;
	}

	@Override
	public String toString() {
		// Gives the name, the type code and both raw values; the two display texts are left out.
		return "AuditRecordAttribute [attributeName=" + attributeName + ", typeId=" + typeId + ", oldValue="
				+ oldValue + ", newValue=" + newValue + "]";
	}
}
