/*
 * Persists a named category that groups permissions through a join table, loaded eagerly with the
 * category. Permissions are linked, not owned. The cascade covers merge, detach and refresh but
 * not persist or remove, so permissions are saved and deleted on their own. The system-defined
 * flag drives isRestricted, and equality and hashing cover every field, including the permission
 * set. In JSON a category is identified by its id, so repeat references to the same category are
 * written as that id.
 */
package com.cyvira.security.rbac.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.io.Serializable;
import java.util.HashSet;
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
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
@Table(name = "ACTL_PermissionCategory", schema = "AUTH_MAIN")
@JsonIdentityInfo(property = "id", generator = ObjectIdGenerators.PropertyGenerator.class)
public class PermissionCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PermissionCategoryID")
	private Integer permissionCategoryId;

	@Column(name = "PermissionCategoryName")
	private String permissionCategoryName;

	@Column(name = "Description")
	private String description;

	@Column(name = "SystemDefined")
	private Boolean isSystemDefined = Boolean.FALSE;

	/**
	 * Removing a permission from this set deletes only its join row, not the permission itself.
	 */
	@ManyToMany(fetch = FetchType.EAGER, cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.REFRESH })
	@JoinTable(name = "AUTH_MAIN.ACTL_PermissionCategory_Permission", joinColumns = {
			@JoinColumn(name = "PermissionCategoryID") }, inverseJoinColumns = { @JoinColumn(name = "PermissionID") })
	private Set<NBUPermission> permissions = new HashSet<>();

	public PermissionCategory() {
	}

	/**
	 * Rejects blank names with IllegalArgumentException; setName below does no such check.
	 */
	public PermissionCategory(String name) {
		Validate.isTrue(StringUtils.isNotBlank(name), "Permission category name is required");
		this.permissionCategoryName = name;
	}

	/**
	 * Defaults the category to not system-defined.
	 */
	public PermissionCategory(Integer id, String name, String description) {
		this(id, name, description, Boolean.FALSE);
	}

	public PermissionCategory(Integer id, String name, String description, Boolean isSystemDefined) {
		Validate.isTrue(StringUtils.isNotBlank(name), "Permission category name is required");
		this.permissionCategoryId = id;
		this.permissionCategoryName = name;
		this.description = description;
		this.isSystemDefined = isSystemDefined;
	}

	public Integer getId() {
		return permissionCategoryId;
	}

	public String getName() {
		return permissionCategoryName;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getIsSystemDefined() {
		return isSystemDefined;
	}

	public Set<NBUPermission> getPermissions() {
		return permissions;
	}

	/**
	 * Replaces the set itself, so a null set makes addPermission throw NullPointerException.
	 */
	public void setPermissions(Set<NBUPermission> permissions) {
		this.permissions = permissions;
	}

	/**
	 * Rejects null with IllegalArgumentException; a permission already present is not added twice.
	 */
	public void addPermission(NBUPermission permission) {
		Validate.isTrue(permission != null, "a cyvira permission is required.");
		getPermissions().add(permission);
	}

	public void setId(Integer id) {
		this.permissionCategoryId = id;
	}

	public void setName(String name) {
		this.permissionCategoryName = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIsSystemDefined(Boolean isSysDefined) {
		this.isSystemDefined = isSysDefined;
	}

	/**
	 * Unboxes the flag, so a null flag throws NullPointerException.
	 */
	public boolean isRestricted() {
		return this.isSystemDefined;
	}

	/**
	 * Compares all five fields, so two categories with the same id but different descriptions or
	 * permissions are unequal.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		PermissionCategory other = (PermissionCategory) object;
		return new EqualsBuilder().append(permissionCategoryId, other.permissionCategoryId)
				.append(permissionCategoryName, other.permissionCategoryName)
				.append(description, other.description)
				.append(isSystemDefined, other.isSystemDefined)
				.append(permissions, other.permissions)
				.isEquals();
	}
	
	/**
	 * Uses the same fields as equals, so adding a permission or changing any field changes the
	 * hash of a category already held in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(13, 19)
				.append(permissionCategoryId)
				.append(permissionCategoryName)
				.append(description)
				.append(isSystemDefined)
				.append(permissions)
				.toHashCode();
	}	
}
