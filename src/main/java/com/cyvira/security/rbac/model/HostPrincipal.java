/*
 * Represents a host as a principal, stored in its own table joined to the base principal row.
 * Discriminator value 3 tells it apart and matches the host principal type constant. The host UUID
 * serves as subject identifier, principal name and identification id, while the numeric host
 * principal id serves as the principal id. Hosts are never admin or delegate users and have no
 * domain. The role helpers search the inherited roles by id or by name prefix.
 */
package com.cyvira.security.rbac.model;

import com.github.dozermapper.core.Mapping;
import com.cyvira.security.rbac.model.at.identification.AtPrincipalIdentification;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

@Entity
@Table(name = "ACTL_Host_Principal", schema = "AUTH_MAIN")
@PrimaryKeyJoinColumn(name = "IdRefKey", referencedColumnName = "IdRefKey")
@DiscriminatorValue(value = "3")
public class HostPrincipal extends BasePrincipal {

	@Column(name = "HostPrincipalID")
	private Integer hostPrincipalId;

	@Column(name = "HostUUID")
	private String hostUUID;

	public HostPrincipal() {
		super();
	}

	public HostPrincipal(Integer id, String uuid) {
		this(uuid);
		this.hostPrincipalId = id;
	}

	public HostPrincipal(String uuid) {
		super();
		this.hostUUID = uuid;
	}

	@Override
	public  Integer getPrincipalId() {
		return hostPrincipalId;
	}

	@Override
	public String getPrincipalType() {
		return Principal.HOST_PRINCIPAL_TYPE;
	}

	@Override
	public String getSubjectIdentifier() {
		return hostUUID;
	}

	@Override
	public String getPrincipalName() {
		return hostUUID;
	}

	public Integer getHostPrincipalId() {
		return hostPrincipalId;
	}

	public void setHostPrincipalId(Integer hostPrincipalId) {
		this.hostPrincipalId = hostPrincipalId;
	}

	public String getHostUUID() {
		return hostUUID;
	}

	public void setHostUUID(String hostUUID) {
		this.hostUUID = hostUUID;
	}

	@Override
	public boolean isAdmin() {
		return false;
	}

	@Override
	public boolean isDelegateUser() {
		return false;
	}

	/**
	 * Builds a new identification object on each call, and that object reads the UUID when asked,
	 * so a later setHostUUID shows through it.
	 */
	@Override
	@Mapping(value = "this")
	public AtPrincipalIdentification getAtId() {
		return new AtPrincipalIdentification() {
			@Override
			public String getPrincipalId() {
				return HostPrincipal.this.getHostUUID();
			}
		};
	}

	@Override
	@Mapping(value = "this")
	public String getDomain() {
		return null;
	}

	@Override
	@Mapping(value = "this")
	public String getDomainType() {
		return null;
	}

	public List<Integer> getRoleIds() {
		return super.getRoles().stream().map(x -> x.getId()).collect(Collectors.toList());
	}

	/**
	 * Matches by prefix, so a role named "HostRoleForID.abc" counts.
	 */
	public boolean hasHostUUIDRole() {
		return super.getRoles().stream().anyMatch(x -> x.getName().startsWith("HostRoleForID."));
	}

	/**
	 * Returns the first role whose name starts with the given text, so "HostRoleForID.a" also
	 * matches "HostRoleForID.ab". With several matches the pick follows the order getRoles yields,
	 * and an empty Optional means none matched.
	 */
	public Optional<com.cyvira.security.accesscontrol.model.Role> getHostUUIDRole(String hostUUIDRoleName) {
		return super.getRoles().stream().filter(x -> x.getName().startsWith(hostUUIDRoleName)).findFirst();

	}

}
