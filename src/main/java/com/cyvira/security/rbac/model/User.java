package com.cyvira.security.rbac.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.accesscontrolclient.domain.RoleConstants;
import com.cyvira.security.rbac.model.at.identification.AtUserPrincipalIdentification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The class User represents a principal in the RBAC context which with the
 * access control can be associated.
 */
@Entity
@Table(name = "ACTL_User_Details", schema = "AUTH_MAIN")
@PrimaryKeyJoinColumn(name = "IdRefKey", referencedColumnName = "IdRefKey")
@DiscriminatorValue("1")
public class User extends BasePrincipal implements Serializable {

	private static final long serialVersionUID = 3237206581728523626L;

	/**
	 * user's key
	 */
	@Column(name = "UserKey")
	private Integer userKey;

	/**
	 * user name
	 */
	@Column(name = "UserName")
	private String username;

	/**
	 * user domain
	 */
	@Column(name = "UserDomain")
	private String domain;

	/**
	 * user domain type
	 */
	@Column(name = "UserDomainType")
	private String domainType;

	/**
	 * system defined
	 */
	@Column(name = "SystemDefined")
	private Boolean isSystemDefined = Boolean.FALSE;

	/**
	 * details stored as AT user principal identification
	 */
	@Embedded
	private AtUserPrincipalIdentification atId;

	/**
	 * Groups the user belongs to
	 */
	@Transient
	private List<UserGroupDetails> groups = new ArrayList<>();

	public User() {
		// No argument constructor required by Hibernate
	}

	/**
	 * @param identityKey
	 */
	public User(final Integer identityKey) {
		super(identityKey);
	}

	public User(final Integer identityKey, final Integer userKey) {
		this(identityKey);
		this.userKey = userKey;
	}

	/**
	 * Constructor:
	 *
	 * @param userName   user name
	 * @param domain     user domain
	 * @param domainType user domain type
	 */
	public User(final String userName, final String domain, final String domainType) {
		this();
		Validate.isTrue(StringUtils.isNotBlank(userName), "User name is required");
		// The domain may be empty but not null, unlike the name and domain type, which must not be
		// blank.
		Validate.isTrue(domain != null, "Domain name is required.");
		Validate.isTrue(StringUtils.isNotBlank(domainType), "Domain type is required");

		this.username = userName;
		this.domain = domain;
		this.domainType = domainType;
	}

	/**
	 * Constructor with the user's principal identification.
	 *
	 * @param userName                   user name
	 * @param domain                     user domain
	 * @param domainType                 user domain type
	 * @param userPrincipalIdentification User principal key
	 */

	public User(final String userName, final String domain, final String domainType,
			final AtUserPrincipalIdentification userPrincipalIdentification) {
		this();
		Validate.isTrue(StringUtils.isNotBlank(userName), "User name is required");
		Validate.isTrue(domain != null, "Domain name is required.");
		Validate.isTrue(StringUtils.isNotBlank(domainType), "Domain type is required");
		Validate.notNull(userPrincipalIdentification,
				"An object of type AtUserPrincipalIdentification is required");

		this.username = userName;
		this.domain = domain;
		this.domainType = domainType;
		this.atId = userPrincipalIdentification;
	}

	/**
	 * For a User, the permissions
	 * need to be aggregated from the user's groups and the user's roles.
	 *
	 * @return a map of entity Type and permission.
	 */
	@Override
	public Map<String, List<String>> getEntityPermissions() {
		// Group permissions are merged into the map from the superclass, which is therefore
		// changed in place.
		final Map<String, List<String>> aggregatedPermissions = super.getEntityPermissions();
		if (groups != null) {
			for (final UserGroupDetails group : groups) {
				final Map<String, List<String>> groupPermissions = group.getEntityPermissions();
				aggregatePermissions(aggregatedPermissions, groupPermissions);
			}
		}
		return aggregatedPermissions;
	}

	private void aggregatePermissions(final Map<String, List<String>> aggregatedPermissions,
			final Map<String, List<String>> permissions) {
		for (final Map.Entry<String, List<String>> entry : permissions.entrySet()) {
			// A missing key reuses the group's list as is; later merges replace it with a new
			// list.
			if (aggregatedPermissions.get(entry.getKey()) == null) {
				aggregatedPermissions.put(entry.getKey(), entry.getValue());
			} else {
				// A TreeSet drops duplicate object ids and sorts them, so merged lists come back
				// in natural order.
				final Set<String> objectIds = new TreeSet<>(aggregatedPermissions.get(entry.getKey()));
				objectIds.addAll(entry.getValue());
				aggregatedPermissions.put(entry.getKey(), new ArrayList<>(objectIds));
			}
		}
	}

	/**
	 * Returns the roles of the user together with the roles of its groups.
	 *
	 * @return aggregated roles
	 */
	@Override
	public Set<com.cyvira.security.accesscontrol.model.Role> getRoles() {

		// A new set is built so adding group roles does not change the superclass's set;
		// duplicates collapse by Role equality.
		final Set<com.cyvira.security.accesscontrol.model.Role> aggregatedRoles = new HashSet<>(super.getRoles());
		if (groups != null) {
			for (final UserGroupDetails group : groups) {
				aggregatedRoles.addAll(group.getRoles());
			}
		}
		return aggregatedRoles;
	}

	/**
	 * This method returns user name
	 *
	 * @return user's name
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * This method sets user name
	 *
	 * @param userName user name
	 */
	public void setUsername(final String userName) {
		this.username = userName;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	public void setDomain(final String domainName) {
		this.domain = domainName;
	}

	@Override
	public String getDomainType() {
		return domainType;
	}

	public void setDomainType(final String domainType) {
		this.domainType = domainType;
	}

	@Override
	@JsonIgnore
	public String getSubjectIdentifier() {
		// Checks the field directly, because getAtId would create an empty identification and hide
		// the missing value.
		if (atId == null) {
			throw new IllegalStateException(
					"Identity provider id is not provided for the user.");
		}
		// The form is domain:username:domainType:principalId, for example "d:alice:t:42".
		return this.getDomain() + ":" + this.getUsername() + ":" + this.getDomainType() + ":"
				+ this.getAtId().getPrincipalId();
	}

	/**
	 * This method returns type of principal. For user principal, this returns "1".
	 *
	 * @return type of principal
	 */
	@Override
	@JsonIgnore
	public String getPrincipalType() {
		return "1";
	}

	/**
	 * This method returns the entity types the user and its groups have permissions on.
	 *
	 * @return the permissions.
	 *
	 */
	public Set<String> getPermissions() {
		// Only the entity type keys are returned; the object ids in each list are dropped.
		return getEntityPermissions().keySet();
	}

	/**
	 * This method returns id of principal.
	 *
	 * @return id of principal
	 */
	@Override
	public Integer getPrincipalId() {
		return userKey;
	}

	/**
	 * Sets the user id.
	 *
	 * @param userId
	 */
	public void setUserId(final Integer userId) {
		this.userKey = userId;
	}

	/**
	 * This method checks whether user is a system administrator or not.
	 *
	 * @return true / false
	 */
	@Override
	@Transient
	public boolean isAdmin() {
		// Uses the aggregated roles, so administrator rights given through a group also count.
		return getRoles().stream().anyMatch(r -> RoleConstants.ADMINISTRATOR_ROLE_ID.equals(r.getId()));
	}

	/**
	 * A user is never a delegate user.
	 *
	 * @return false
	 */
	@Override
	@Transient
	public boolean isDelegateUser() {
		return false;
	}

	/**
	 * This method returns name of principal.
	 *
	 * @return name of principal
	 */
	@Override
	public String getPrincipalName() {
		return getUsername();
	}

	@Override
	public AtUserPrincipalIdentification getAtId() {
		// Created on demand, so this getter never returns null and equals and hashCode can always
		// compare it.
		if (atId == null) {
			atId = new AtUserPrincipalIdentification();
		}
		return atId;
	}

	public void setAtId(final AtUserPrincipalIdentification atId) {
		this.atId = atId;
	}

	/**
	 * @return the groups
	 */
	public List<UserGroupDetails> getGroups() {
		return groups;
	}

	/**
	 * @param groups the groups to set
	 */
	public void setGroups(final List<UserGroupDetails> groups) {
		this.groups = groups;
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Groups are left out of both hashCode and equals, so they do not affect identity.
		return new HashCodeBuilder(179, 79)
				.append(userKey)
				.append(username)
				.append(domain)
				.append(domainType)
				.append(getAtId())
				.toHashCode();
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		final User user = (User) obj;
		return new EqualsBuilder()
				.append(userKey, user.userKey)
				.append(username, user.username)
				.append(domain, user.domain)
				.append(domainType, user.domainType)
				.append(getAtId(), user.getAtId())
				.isEquals();
	}

	/**
	 * Returns the user id and name as text.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ Object : " + getClass().getName());
		sb.append(" User Id : " + userKey);
		sb.append(" User name : " + username + " ]");
		return sb.toString();
	}
}
