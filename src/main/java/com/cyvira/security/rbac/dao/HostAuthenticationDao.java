/*
 * Contract for finding, creating and saving host principals keyed by host UUID.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.model.HostPrincipal;

import java.util.Optional;

public interface HostAuthenticationDao {

	Optional<HostPrincipal> findByHostUUID(String hostUUID);

	HostPrincipal create(String hostUUID);

	HostPrincipal save(HostPrincipal hostPrincipal);
}
