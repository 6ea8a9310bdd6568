/*
 * Persists one criterion of an entity group: the criterion text, an optional JSON form, the object
 * type it applies to and a system-defined flag. Each row is tied to its group by a required
 * foreign key. The named query fetches the members of several groups at once, limited to a list of
 * object types. Equality covers criterion, type and group, while hashing leaves the group out.
 * Members of different groups with the same criterion therefore share a hash but stay unequal.
 */
package com.cyvira.security.rbac.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
@Table(name="ACTL_CollectionCriteria", schema="AUTH_MAIN")
@NamedQuery(name="GroupMember.findByCollectionId",
query= "SELECT C FROM EntityGroupMember C WHERE C.objectType IN :objectTypes AND C.entityGroup.objectGroupId IN :collectionIds")
public class EntityGroupMember implements Serializable {
	
	private static final long serialVersionUID = 1L;
		
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="CriteriaID")
	private Integer criterionId;
	
	@Column(name="Criteria")
	private String objectCriterion;

	@Column(name="CriteriaJson")
	private String objectCriterionJson;
	
	/**
	 * Stored by enum constant name, so renaming a constant leaves existing rows holding a name
	 * that no longer matches any constant.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="ObjectType")
	private ObjectType objectType;
	
	@Column(name="SystemDefined")
	private Boolean isSystemDefined = Boolean.FALSE;
	
	/**
	 * Kept out of JSON so that serializing a member does not lead back into the group and its
	 * member set. This side owns the non-null join column, so the group must be set before the
	 * member is stored.
	 */
	@JsonIgnore
	@ManyToOne(fetch=FetchType.EAGER, optional=false)
    @JoinColumn(name="CollectionKey", nullable=false)
	private EntityGroup entityGroup;
	
	public EntityGroupMember() {
		
	}
	
	/**
	 * Only the criterion is checked for null; the type may be null, and the group is left for
	 * setEntityGroup.
	 */
	public EntityGroupMember(String objectCriterion, ObjectType objectType) {
		Validate.notNull(objectCriterion, "Entity criterion must not be null");
		this.objectCriterion = objectCriterion;
		this.objectType = objectType;
	}

	public void setEntityGroup(EntityGroup group) {
		this.entityGroup = group;
	}
	
	public EntityGroup getEntityGroup() {
		return entityGroup;
	}

	public void setObjectCriterion(String objectCriterion) {
		this.objectCriterion = objectCriterion;
	}
	
	public String getObjectCriterion() {
		return objectCriterion;
	}
	
	public void setObjectCriterionJson(String objectCriterionJson) {
		this.objectCriterionJson = objectCriterionJson;
	}
	
	public String getObjectCriterionJson() {
		return objectCriterionJson;
	}

	public void setObjectType(ObjectType objectType) {
		this.objectType = objectType;
	}

	public ObjectType getObjectType() {
		return objectType;
	}

	public Integer getCriterionId() {
		return criterionId;
	}

	public void setCriterionId(Integer criterionId) {
		this.criterionId = criterionId;
	}
	
	public Boolean getIsSystemDefined() {
		return isSystemDefined;
	}

	public void setIsSystemDefined(Boolean isSystemDefined) {
		this.isSystemDefined = isSystemDefined;
	}

	/**
	 * Compares groups by their id and name. Two members with the same criterion and type in
	 * different groups are unequal, while members whose group is still unset compare on criterion
	 * and type alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		if(obj.getClass() != getClass()) {
			return false;
		}
		EntityGroupMember rhs = (EntityGroupMember)obj;
		return new EqualsBuilder()
				.append(objectCriterion, rhs.objectCriterion)
				.append(objectType, rhs.objectType)
				.append(entityGroup, rhs.entityGroup)
				.isEquals();
	}
	
	/**
	 * Leaves the group out, so renaming the group or assigning its id does not change the hash of
	 * members already in its HashSet; equal members still hash alike.
	 */
	@Override
	public int hashCode() {
	    return new HashCodeBuilder(17, 37)
	        .append(objectCriterion)
	        .append(objectType)
	        .toHashCode();
	}
}
