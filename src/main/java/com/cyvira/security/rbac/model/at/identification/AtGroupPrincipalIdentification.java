/*
 * Embeddable provider-side id of a group, stored in three columns: a tag for the kind of id, an
 * integer form and a string form. The String constructor sets the string tag, stores -1 as the
 * integer and stores the given text. The no-arg constructor leaves the tag null and the string
 * empty. equals compares all three columns.
 */
package com.cyvira.security.rbac.model.at.identification;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Embeddable
public class AtGroupPrincipalIdentification 
		implements AtPrincipalIdentification, Serializable {

	private static final long serialVersionUID = 6613130110787916456L;
	
	@Column(name="AtGroupIdTag")
	private Integer groupIdType;
	
	@Column(name="AtGroupIdInt")
	private Integer groupIdInt;
	
	@Column(name="AtGroupIdStr")
	private String groupIdStr = "";

	public AtGroupPrincipalIdentification(String id) {
		groupIdType = STRING_PRINCIPAL_ID_TYPE;
		groupIdInt = -1;
		groupIdStr = id;
	}
	
	public AtGroupPrincipalIdentification() {
	}

	@Override
	public String getPrincipalId() {
		// The string tag returns groupIdStr; every other tag formats groupIdInt, so tag 1 with
		// groupIdInt 42 gives "42".
		if ( groupIdType == AtPrincipalIdentification.STRING_PRINCIPAL_ID_TYPE) {
			return groupIdStr;
		} else {
			return Integer.toString(groupIdInt);
		}
	}	

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(groupIdType)
				.append(groupIdInt)
				.append(groupIdStr)
				.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		AtGroupPrincipalIdentification other = (AtGroupPrincipalIdentification)obj;
		return new EqualsBuilder()
				.append(this.groupIdType, other.groupIdType)
				.append(this.groupIdInt, other.groupIdInt)
				.append(this.groupIdStr, other.groupIdStr)
				.isEquals();
	}
}
