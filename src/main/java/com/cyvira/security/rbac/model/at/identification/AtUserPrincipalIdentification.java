/*
 * Embeddable provider-side id of a user, laid out like the group form with tag, integer and string
 * columns. The String constructor marks the id as a string and stores -1 as the integer. Unlike
 * the group form, getPrincipalId falls back to the string column rather than the integer one. As a
 * result, an instance built with the no-arg constructor returns its initial empty string.
 */
package com.cyvira.security.rbac.model.at.identification;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Embeddable
public class AtUserPrincipalIdentification 
		implements AtPrincipalIdentification, Serializable {

	private static final long serialVersionUID = 6613130110787916456L;
	
	@Column(name="AtUserIdTag")
	private Integer userIdType;
	
	@Column(name="AtUserIdInt")
	private Integer userIdInt;
	
	@Column(name="AtUserIdStr")
	private String userIdStr = "";

	public AtUserPrincipalIdentification() {
	}
	
	public AtUserPrincipalIdentification(String id) {
		userIdType = STRING_PRINCIPAL_ID_TYPE;
		userIdInt = -1;
		userIdStr = id;
	}
	
	/**
	 * The integer tag reads the int column, as in the group form; any other tag, or none, reads the
	 * string column.
	 */
	@Override
	public String getPrincipalId() {
		// The null test must come first because comparing a null Integer to an int unboxes it and
		// throws NullPointerException. Tag 1 with userIdInt 7 gives "7".
		if (userIdType != null && userIdType == AtPrincipalIdentification.INTEGER_PRINCIPAL_ID_TYPE) {
			return Integer.toString(userIdInt);
		}
		return userIdStr;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(userIdType)
				.append(userIdInt)
				.append(userIdStr)
				.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The exact-class test means a group identification with the same three values never
		// equals a user identification.
		if(obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		AtUserPrincipalIdentification other = (AtUserPrincipalIdentification)obj;
		return new EqualsBuilder()
				.append(this.userIdType, other.userIdType)
				.append(this.userIdInt, other.userIdInt)
				.append(this.userIdStr, other.userIdStr)
				.isEquals();
	}
}
