package com.cyvira.security.rbac.decision.resolver;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.shiro.authz.permission.WildcardPermission;

/**
 * The Class NBUWildcardPermission, extends the {@code WildcardPermission} of Shiro.
 */
public class NBUWildcardPermission extends WildcardPermission {

	private String permString;

	private List<String> impliedPermissions;

	/**
	 * Instantiates a new NBUWildcardPermission.
	 *
	 * @param permissionString the permission string
	 * @param impliedPermissions the implied permissions
	 *
	 * This calls the super constructor with caseSensitive = true.
	 */
	public NBUWildcardPermission(String permissionString, List<String> impliedPermissions) { super(permissionString, true);
	permString = permissionString;
	this.impliedPermissions = impliedPermissions;
	}

	/* (non-Javadoc)
	 * @see org.apache.shiro.authz.permission.WildcardPermission#implies(org.apache.shiro.authz.Permission)
	 */
	@Override
	public boolean implies(org.apache.shiro.authz.Permission p) {
		boolean implies = super.implies(p);
		if(!implies) {
			// When the wildcard match fails, the first token of the other permission's first part
			// is looked up in the precomputed implied list.
			implies = impliedPermissions.contains(getPermissionValue(p));
		}
		return implies;
	}

	/**
	 * Gets the permission value.
	 *
	 * @param p the permission
	 * @return the permission value
	 */
	private String getPermissionValue(org.apache.shiro.authz.Permission p) {
		// The cast throws ClassCastException if p is any other Permission type, so every
		// permission compared here must come from NBUPermissionResolver.
		NBUWildcardPermission wp = (NBUWildcardPermission) p;
		Set<String> strings = wp.getParts().get(0);
		return strings.iterator().next();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 * This calls hashcode of super class and adds permString and impliedPermissions to the hashcode as well.
	 * This is being used along with equals() to support equals by value, instead of instance.
	 */
	@Override
	public int hashCode() {
		// Both fields are part of the hash so it stays consistent with equals below.
		return new HashCodeBuilder(31, 29)
				.appendSuper(super.hashCode())
				.append(permString)
				.append(impliedPermissions)
				.toHashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals()
	 * This checks the equality among the super classes and further fields in this class.
	 * This is being used to support equals by value, instead of instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		// The exact class is compared, so a subclass instance is never equal to this one.
		if(getClass() != obj.getClass()) {
			return false;
		}
		NBUWildcardPermission other = (NBUWildcardPermission) obj;
		return new EqualsBuilder()
				.appendSuper(super.equals(obj))
				.append(permString, other.permString)
				.append(impliedPermissions, other.impliedPermissions)
				.isEquals();
	}

}
