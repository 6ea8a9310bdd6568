/*
 * Persists a named group of criteria as one row of the collection table and owns its member rows.
 * The one-to-many link to members cascades every operation and deletes members dropped from the
 * set. Members are added through addMember or replaced as a whole through setObjectGroupCriteria,
 * and both keep the same set instance. Access rules that point at the group are loaded only on
 * demand and are not cascaded. Equality and hashing both rest on the id and name pair, and the
 * system-defined flag drives isRestricted.
 */
package com.cyvira.security.rbac.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
@Table(name="ACTL_Collection", schema="AUTH_MAIN")
public class EntityGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="CollectionKey",unique=true,nullable=false,columnDefinition = "UNSIGNED INT")
	private Integer objectGroupId;
	
	@Column(name="CollectionName",unique=true,nullable=false,columnDefinition = "VARCHAR")
	private String objectGroupName;
	
	@Column(name="Description",unique=false,nullable=true,columnDefinition = "VARCHAR")
	private String objectGroupDescription;
	
	@Column(name="SystemDefined")
	private Boolean isSystemDefined = Boolean.FALSE;
	
	/**
	 * Members load eagerly with the group. The member's entityGroup field owns the link, so a
	 * member only joins the group in the database once that field points here, not merely by being
	 * in this set.
	 */
	@OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER, orphanRemoval=true, mappedBy="entityGroup")
	private Set<EntityGroupMember> objectGroupCriteria = new HashSet<EntityGroupMember>();

	/**
	 * Loaded lazily and not cascaded, so saving or deleting the group leaves its rules untouched;
	 * the rule side owns the link.
	 */
	@OneToMany( fetch=FetchType.LAZY, mappedBy="entityGroup")
	private List<AccessRule> accessRules = new ArrayList<AccessRule>();
	
	public EntityGroup() {
	}

	/**
	 * Rejects null, empty or whitespace-only names with IllegalArgumentException, so "  " fails;
	 * the id stays null until the store assigns one.
	 */
	public EntityGroup(String entityGroupName) {
		Validate.isTrue(StringUtils.isNotBlank(entityGroupName), "entity group name is required");
		this.objectGroupName = entityGroupName;
	}

	public EntityGroup(int entityGroupId, String entityGroupName) {
		Validate.isTrue(StringUtils.isNotBlank(entityGroupName), "entity group name is required");
		this.objectGroupId = entityGroupId;
		this.objectGroupName = entityGroupName;
	}
	
	public EntityGroup(int entityGroupId, String entityGroupName, String entityGroupdescription) {
		Validate.isTrue(StringUtils.isNotBlank(entityGroupName), "entity group name is required");
		this.objectGroupId = entityGroupId;
		this.objectGroupName = entityGroupName;
		this.objectGroupDescription = entityGroupdescription;
	}
	
	/**
	 * Leaves the name null, so a name must be set before the group is stored, since its column is
	 * non-null.
	 */
	public EntityGroup(boolean isSystemDefined) {
		this.isSystemDefined = isSystemDefined;
	}
	
	public String getObjectGroupName() {
		return objectGroupName;
	}
	
	/**
	 * Applies the same blank-name check as the constructors.
	 */
	public void setObjectGroupName(String objectGroupName) {
		Validate.isTrue(StringUtils.isNotBlank(objectGroupName), "entity group name is required");
		this.objectGroupName = objectGroupName;
	}
	
	public Integer getObjectGroupId() {
		return objectGroupId;
	}
	
	public void setObjectGroupId(Integer id) {
		this.objectGroupId = id;
	}
	
	public void setObjectGroupDescription(String description) {
		this.objectGroupDescription = description;
	}
	
	public String getObjectGroupDescription() {
		return this.objectGroupDescription;
	}
	
	public Boolean getIsSystemDefined() {
		return isSystemDefined;
	}

	public void setIsSystemDefined(Boolean isSystemDefined) {
		this.isSystemDefined = isSystemDefined;
	}	
	
	/**
	 * Clears and refills the existing set rather than swapping in groupMembers, so the tracked
	 * collection stays the same and members left out of the new set are removed as orphans. The
	 * null check comes first because clearAllObjectGroupCriteria calls clear on the field
	 * directly. A null groupMembers makes addAll throw NullPointerException after the clear has
	 * already run.
	 */
	public void setObjectGroupCriteria(Set<EntityGroupMember> groupMembers) {
		if(null == objectGroupCriteria) {
			objectGroupCriteria = new HashSet<EntityGroupMember>();
		}
		this.clearAllObjectGroupCriteria();
		this.getObjectGroupCriteria().addAll(groupMembers);
	}
	
	public Set<EntityGroupMember> getObjectGroupCriteria() {
		return objectGroupCriteria;
	}
	
	public void clearAllObjectGroupCriteria() {
		this.objectGroupCriteria.clear();
	}

	/**
	 * Does not set the member's group, so the caller must also call setEntityGroup on the member.
	 * A member equal to one already present is not added twice.
	 */
	public void addMember(EntityGroupMember entityGroupMember) {
		if(null == objectGroupCriteria) {
			objectGroupCriteria = new HashSet<EntityGroupMember>();
		}
		getObjectGroupCriteria().add(entityGroupMember);
	}
	
	/**
	 * Unboxes the flag, so a null flag throws NullPointerException; only system-defined groups are
	 * restricted.
	 */
	public boolean isRestricted() {
		if(this.isSystemDefined) {
			return true;
		}
		return false;
	}
	
	/**
	 * Matches only the exact same class, then compares id and name, so two unsaved groups with
	 * null ids and the same name count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != this.getClass()) return false;
        if (obj == this) return true;
        
        EntityGroup entityGroup = (EntityGroup) obj;
        
		return new EqualsBuilder()
			    .append(objectGroupId, entityGroup.objectGroupId)
			    .append(objectGroupName, entityGroup.objectGroupName)
			    .isEquals();
	}
	
	/**
	 * Uses the same two fields as equals, so assigning the id or renaming the group changes its
	 * hash.
	 */
	@Override
	public int hashCode() {
	    return new HashCodeBuilder(23, 43)
	    		.append(objectGroupId)
	    		.append(objectGroupName)
	    		.toHashCode();
	}

	public List<AccessRule> getAccessRules() {
		return accessRules;
	}

	public void setAccessRules(List<AccessRule> accessRules) {
		this.accessRules = accessRules;
	}
}
