package com.cyvira.security.rbac.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.hibernate.Hibernate;

/**
 * An access role which can be assigned to the Principals. Any identity
 * performing certain operations has to have the corresponding role.
 */
@Entity
@Table(name = "ACTL_Role", schema = "AUTH_MAIN")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "roleId")
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RoleID")
	private Integer roleId;

	@Column(name = "RoleName")
	private String name;

	@Column(name = "SystemDefined")
	private Boolean isSystemDefined = Boolean.FALSE;

	@Column(name = "Description")
	private String description;

	/**
	 * Fetched eagerly and without PERSIST or REMOVE cascade, so permissions must already exist;
	 * saving or deleting a role only links or unlinks them in the join table.
	 */
	@OneToMany(fetch = FetchType.EAGER,
		cascade = {
			CascadeType.DETACH,
			CascadeType.MERGE,
			CascadeType.REFRESH })
	@JoinTable(name = "AUTH_MAIN.ACTL_Permission_Role",
		joinColumns = @JoinColumn(name = "RoleID", referencedColumnName = "RoleID"),
		inverseJoinColumns = @JoinColumn(name = "PermissionID", referencedColumnName = "PermissionID")
	)
	private Set<NBUPermission> permissions = new LinkedHashSet<>();
	
	/**
	 * Lazily loaded and owned by the role field of AccessRule, so adding here alone does not write
	 * the link; the rule's role must be set too.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "role")
	private List<AccessRule> accessRules = new ArrayList<>();

	public Role() {
		// No argument constructor required by Hibernate
	}

	/**
	 * Constructor
	 * @param isSystemDefined true for all system defined roles.
	 */
	public Role(boolean isSystemDefined) {
		this.isSystemDefined = isSystemDefined;
	}
	
	/**
	 * Constructor
	 * @param roleId role id
	 * @param name role name
	 */
	public Role(Integer roleId, String name) {
		Validate.isTrue(StringUtils.isNotBlank(name), "role name is required");
		this.roleId = roleId;
		this.name = name;
	}

	/**
	 * Constructor
	 *
	 * @param roleName role name
	 */
	public Role(String roleName) {
		Validate.isTrue(StringUtils.isNotBlank(roleName), "role name is required");
		this.name = roleName;
	}

	public String getName() {
		return name;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public Set<NBUPermission> getPermissions() {
		// An uninitialized Hibernate proxy is loaded here, so callers always get the member
		// elements; this needs an open session when the collection is lazy.
		if(!Hibernate.isInitialized(permissions)) {
			Hibernate.initialize(permissions);
		}
		return permissions;
	}

	public void setPermissions(final Set<NBUPermission> permissions) {
		this.permissions = permissions;
	}
	
	public void addPermission(final NBUPermission permission) {
		Validate.isTrue(permission != null, "a cyvira permission is required.");
		getPermissions().add(permission);
	}

	public Boolean getIsSystemDefined() {
		return isSystemDefined;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
	
	public List<AccessRule> getAccessRules() {
		return accessRules;
	}
	
	public void setAccessRules(List<AccessRule> accessRules) {
		this.accessRules = accessRules;
	}
	
	public void addAccessRule(AccessRule accessRule) {
		// A setter may have stored null, so the list is rebuilt before adding.
		if(accessRules == null) {
			accessRules = new ArrayList<>();
		}
		accessRules.add(accessRule);		
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	/**
	 * Returns true if the role is restricted from modifying the permissions or deleting.
	 *
	 * @return whether the role is restricted
	 */

	public boolean isRestricted() {
		// Unboxing throws NullPointerException if isSystemDefined was set to null, for example
		// from a null database column.
		if(isSystemDefined) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the role is used for internal RBAC purpose.
	 *
	 * @return whether the role is internal
	 */
	public boolean isInternal() {
		// Internal status rests only on this exact, case-sensitive name.
		return "Root User Access".equals(getName());
	}

	/**
	 * Returns the role name followed by its comma separated permission names.
	 *
	 * @return role name with permission 
	 */

	@JsonIgnore
	public List<String> getPermissionsAsString() {
		List<String> permissions = new ArrayList<>();
		// The result is a single-element list, such as "Admin:read,write", or just "Admin" when
		// there are no permissions.
		StringBuilder builder = new StringBuilder(getName());
		if (getPermissions() != null && !getPermissions().isEmpty()) {
			builder.append(":");
			Iterator<NBUPermission> iterator = getPermissions().iterator();
			NBUPermission nbuPermission;
			for (; iterator.hasNext();) {
				nbuPermission = iterator.next();
				builder.append(nbuPermission.getPermissionName());
				if (iterator.hasNext()) {
					builder.append(",");
				}
			}
		}
		permissions.add(builder.toString());
		return permissions;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		final Role rhs = (Role) obj;
		// A role without an id or name is never equal to another, even to itself, so unsaved roles
		// in a set never match.
		if ((this.getRoleId() == null) || (this.getName() == null)) {
			return false;
		} else {
			return this.getRoleId().equals(rhs.getRoleId()) && this.getName().equals(rhs.getName());
		}
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the concatenated text, for example 5 and "Ops" give "5Ops"; a null id or name
		// becomes the text "null" and does not fail.
		return Objects.hashCode(getRoleId() + getName());
	}
}
