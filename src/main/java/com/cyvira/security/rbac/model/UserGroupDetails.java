/*
 * JPA entity for a user group, stored in ACTL_UserGroup and joined to the BasePrincipal row by
 * IdRefKey, with discriminator 2 marking group rows. The constructors check the name, domain and
 * domain type before storing them. The embedded AT identification supplies the provider-side id
 * that getSubjectIdentifier appends. The principal methods inherited from BasePrincipal are
 * answered from the group's own columns. Equality and hashing use the id, name, domain, domain
 * type and AT identification.
 */
package com.cyvira.security.rbac.model;

import com.cyvira.accesscontrolclient.domain.RoleConstants;
import com.cyvira.security.rbac.model.at.identification.AtGroupPrincipalIdentification;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
@Table(name = "ACTL_UserGroup", schema = "AUTH_MAIN")
@PrimaryKeyJoinColumn(name="IdRefKey", referencedColumnName="IdRefKey")
@DiscriminatorValue(value="2")
public class UserGroupDetails extends BasePrincipal implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String ADMINISTRATORS_GRP_AT_ID = "0";
	
	public static final String ADMINISTRATORS_GRP_DOMAIN_TYPE = "cyvira";
	public static final String ADMINISTRATORS_GRP_DOMAIN_NAME = "access_control";
	public static final String ADMINISTRATORS_GRP_NAME = "rbac_admin";

	/**
	 * Maps the GroupKey column, which is what getPrincipalId reports; it is separate from the
	 * IdRefKey join column.
	 */
	@Column(name = "GroupKey")
	private Integer groupId;
	
	@Column(name = "GroupName")
	private String groupName;
	
	@Column(name = "GroupDomain")
	private String groupDomain;
	
	@Column(name = "DomainType")
	private String domainType;
	
	@Embedded
	private AtGroupPrincipalIdentification atId;
	
	/**
	 * Starts as FALSE for new objects and takes no part in equals or hashCode.
	 */
	@Column(name = "SystemDefined")
	private Boolean isSystemDefined = Boolean.FALSE;
	
	/**
	 * The owning side is the group field inside UserGroupAuthentication's pk, and CascadeType.ALL
	 * carries persist, merge and remove from the group to those rows.
	 */
	@OneToMany(fetch=FetchType.EAGER, mappedBy="pk.group", cascade=CascadeType.ALL)
	private Set<UserGroupAuthentication> userAuthDetails;
	
	/**
	 * groupName and domainType must contain non-whitespace text, but groupDomain only has to be
	 * non-null, so "" is accepted. A failed check throws IllegalArgumentException. atId stays
	 * null, so getSubjectIdentifier throws until setAtId is called.
	 */
	public UserGroupDetails(String groupName, String groupDomain, String domainType) {
		this();
		Validate.isTrue(StringUtils.isNotBlank(groupName), "Group name is required");
		Validate.isTrue(groupDomain != null, "Domain name is required.");
		Validate.isTrue(StringUtils.isNotBlank(domainType), "Domain type is required");

		this.groupName = groupName;
		this.groupDomain = groupDomain;
		this.domainType = domainType;
	}
	
	/**
	 * Same checks as the three-argument constructor. A null identification makes Validate.notNull
	 * throw NullPointerException.
	 */
	public UserGroupDetails(String groupName, String groupDomain, String domainType,
			AtGroupPrincipalIdentification groupPrincipalIdentification) {

	    this();
	    Validate.isTrue(StringUtils.isNotBlank(groupName), "Group name is required");
        Validate.isTrue(groupDomain != null, "Domain name is required.");
        Validate.isTrue(StringUtils.isNotBlank(domainType), "Domain type is required");
        Validate.notNull(groupPrincipalIdentification, "An object of type AtGroupPrincipalIdentification is required");

		this.groupName = groupName;
		this.groupDomain = groupDomain;
		this.domainType = domainType;
		atId = groupPrincipalIdentification;
	}

	public UserGroupDetails(){
	}
	/**
	 * @return the groupId
	 */
	public Integer getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * The domain is held in groupDomain; setDomain below writes the same field.
	 */
	@Override
	public String getDomain() {
		return groupDomain;
	}

	public void setDomain(String domain) {
		this.groupDomain = domain;
	}

	@Override
	public String getDomainType() {
		return domainType;
	}

	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}
	
	public Boolean getIsSystemDefined() {
		return isSystemDefined;
	}

	public void setIsSystemDefined(Boolean isSystemDefined) {
		this.isSystemDefined = isSystemDefined;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ Object : " + this.getClass().getName());
		sb.append(" Group Id : " + this.groupId );
		sb.append(" Group name : " + this.groupName + " ]");
		return sb.toString();
	}

	/**
	 * Returns the GroupKey value, which may be null until setGroupId is called.
	 */
	@Override
	public Integer getPrincipalId() {
		return getGroupId();
	}

	/**
	 * Joins domain, name, domain type and provider id with colons. For example, "corp", "ops",
	 * "ldap" and a string id "g1" give "corp:ops:ldap:g1".
	 */
	@Override
	public String getSubjectIdentifier() {
		if(atId == null) {
			throw new IllegalStateException("Identity provider id is not provided for the group.");
		}
		return getDomain() + ":" + getGroupName() + 
				":" + getDomainType() + ":" + 
				getAtId().getPrincipalId();
	}

	/**
	 * Compares on the constant's side, so roles with a null id are simply not matched. An empty
	 * role set gives false.
	 */
	@Override
	public boolean isAdmin() {
		return getRoles().stream().anyMatch(r -> RoleConstants.ADMINISTRATOR_ROLE_ID.equals(r.getId()));
	}

	@Override
	public boolean isDelegateUser() {
		return false;
	}
	
	@Override
	public String getPrincipalName() {
		return groupName;
	}

	@Override
	public String getPrincipalType() {
		return "2";
	}
	
	/**
	 * Creates and stores an empty identification when none is set. After any call, including those
	 * from hashCode and equals, atId is non-null and getSubjectIdentifier no longer throws.
	 */
	@Override
	public AtGroupPrincipalIdentification getAtId() {
		if(atId == null) {
			atId = new AtGroupPrincipalIdentification();
		}
		return atId;
	}

	
	public void setAtId(AtGroupPrincipalIdentification atGroupId) {
		this.atId = atGroupId;
	}

	/**
	 * Uses the same fields as equals. Changing isSystemDefined or userAuthDetails leaves the hash
	 * unchanged, but changing any of the others moves the object within a hash-based set.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(11, 67)
				.append(groupId)
				.append(groupName)
				.append(groupDomain)
				.append(domainType)
				.append(getAtId())
				.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact same runtime class, so an instance of a subclass never equals a
		// UserGroupDetails.
		if(obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		UserGroupDetails group = (UserGroupDetails)obj;
		return new EqualsBuilder()
				.append(this.groupId, group.groupId)
				.append(this.groupName, group.groupName)
				.append(this.groupDomain, group.groupDomain)
				.append(this.domainType, group.domainType)
				.append(this.getAtId(), group.getAtId())
				.isEquals();
	}
}
