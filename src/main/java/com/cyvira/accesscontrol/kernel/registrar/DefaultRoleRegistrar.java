/*
 * Creates a role from registration data unless a role with the same name already exists. In that
 * case only a debug message is logged, and the stored role's description, type and template flag
 * are not updated.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DefaultRoleRegistrar implements RoleRegistrar {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RoleRegistrar.class);

    @Autowired
    private RoleDao roleDao;

    @Override
    public void registerRole(RoleRegistrationData registrationData) {
        // The name is the only duplicate check; no other field is compared.
        Optional<Role> existingRole = roleDao.getRoleByName(registrationData.getName());
        if (existingRole.isPresent()) {
            LOGGER.debug("Role " + registrationData.getName() + " already exists.");
        } else {
            LOGGER.debug("Adding role " + registrationData.getName());
            Role role = new Role();
            role.setName(registrationData.getName());
            role.setDescription(registrationData.getDescription());
            // Roles created here are always marked system-defined, while the template flag and
            // role type come from the request.
            role.setSystemDefined(Boolean.TRUE);
            role.setTemplate(registrationData.isTemplate());
            role.setRoleType(registrationData.getRoleType());
            try {
                roleDao.createRole(role);
            } catch (ConflictingRequestException e) {
                // A ConflictingRequestException from roleDao becomes a
                // ServiceRegistrationException with the original as the cause.
                throw new ServiceRegistrationException("Failed to register role", e);
            }
        }
    }
}
