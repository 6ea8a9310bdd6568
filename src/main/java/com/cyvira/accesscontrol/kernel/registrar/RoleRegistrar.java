/*
 * Contract for adding a role described by registration data.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;

/**
 * Registers {@link com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData}s.
 */
public interface RoleRegistrar {

    /**
     * DefaultRoleRegistrar creates the role only if its name is not already taken.
     */
    void registerRole(RoleRegistrationData registrationData);

}
