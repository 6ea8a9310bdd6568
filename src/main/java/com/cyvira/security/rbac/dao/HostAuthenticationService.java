/*
 * Contract for resolving host principals from certificate responses or UUIDs, listing the roles of
 * a machine type, and granting a role to a principal.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.CertificateAuthenticationResponse;
import com.cyvira.security.rbac.jwt.MachineType;
import com.cyvira.security.rbac.model.HostPrincipal;

import java.util.List;
import java.util.Optional;

public interface HostAuthenticationService {

	Optional<HostPrincipal> getHostPrincipal(CertificateAuthenticationResponse certAuthResponse);

	List<Role> getHostTypeRoles(MachineType hostType);
	
	/**
	 * The implementation shown creates the principal when none exists, so this does not return
	 * empty.
	 */
	HostPrincipal getHostPrincipalByUUID(String hostUUID);

	HostPrincipal assignRoleToHostPrincipal(HostPrincipal hostPrincipal, Role newRole);
}
