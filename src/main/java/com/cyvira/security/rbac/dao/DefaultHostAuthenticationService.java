/*
 * Transactional service that ties the host principal DAO, a host role client service and a Dozer
 * mapper together. It finds a principal from a certificate authentication response, or gets or
 * creates one by UUID. It also resolves the roles for a machine type by name and appends a role to
 * a principal before saving. Because of the class-level transaction annotation, a lookup and any
 * create or save it triggers within one public call share a transaction.
 */
package com.cyvira.security.rbac.dao;

import com.github.dozermapper.core.Mapper;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.service.HostRoleService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.CertificateAuthenticationResponse;
import com.cyvira.security.rbac.jwt.MachineType;
import com.cyvira.security.rbac.model.HostPrincipal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Transactional
public class DefaultHostAuthenticationService implements HostAuthenticationService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(HostAuthenticationService.class);

	@Autowired
	private Mapper mapper;
	
	@Autowired
	private HostAuthenticationDao hostAuthenticationDao;
	
	@Autowired
	private HostRoleService hostRoleService;
	
	
	@Override
	public Optional<HostPrincipal> getHostPrincipal(CertificateAuthenticationResponse certAuthResponse) {
		// The machine type must be non-null, although only the host id is used for the lookup.
		Validate.isTrue(certAuthResponse != null, "Certificate authentication response required fetch host principal");
		Validate.isTrue(StringUtils.isNotBlank(certAuthResponse.getHostId()),
				"Host Id is required to fetch host principal");
		Validate.isTrue(certAuthResponse.getMachineType() != null,
				"Machine Type is required to fetch host principal");
		String hostUUID = certAuthResponse.getHostId();
		return hostAuthenticationDao.findByHostUUID(hostUUID);
	}
	
	@Override
	public List<Role> getHostTypeRoles(MachineType hostType) {
		List<Role> roles = new ArrayList<>();
		// Names the role service does not find are skipped. For example, three names with one
		// unknown yield two roles.
		for(String roleName: hostType.getHostTypeRoleNames()) {
			Optional<RoleDto> role = hostRoleService.getHostTypeRole(roleName);
			if(role.isPresent()) {
				roles.add(convert(role.get()));
			}
		}
		return roles;
	}
	
	@Override
	public HostPrincipal getHostPrincipalByUUID(String hostUUID) {
		// orElseGet calls createHostPrincipal only when the lookup is empty, so an existing
		// principal is returned unchanged.
		HostPrincipal hostPrincipal = hostAuthenticationDao.findByHostUUID(hostUUID)
				.orElseGet(() -> createHostPrincipal(hostUUID));
		return hostPrincipal;
	}
	
	@Override
	public HostPrincipal assignRoleToHostPrincipal(HostPrincipal hostPrincipal, Role newRole) {
		Validate.isTrue(hostPrincipal != null, "Host principal is required.");
		Validate.isTrue(newRole != null, "Role to be assigned to the host is required.");
		
		// The role is added to the principal's own collection in place. save then persists,
		// flushes and refreshes it, and the same instance is returned.
		hostPrincipal.getRoles().add(newRole);
		hostAuthenticationDao.save(hostPrincipal);
		return hostPrincipal;
	}

	
	private HostPrincipal createHostPrincipal(String hostUUID) {
		return hostAuthenticationDao.create(hostUUID);
	}
	
	private Role convert(RoleDto r) {
        // Dozer builds a new Role and fills it field by field from the DTO.
        return mapper.map(r, Role.class);
    }
}
