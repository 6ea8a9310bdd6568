package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;

/**
 * Registers {@link com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData}s.
 */
public interface AccessDefinitionRegistrar {

    /**
     * Register a {@link com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData}
     * representing a grant.
     * @param registrationData - the request
     */
    void registerGrant(AccessDefinitionRegistrationData registrationData);

    /**
     * Register a {@link com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData}
     * representing a revoke.
     * @param registrationData - the request
     */
    void registerRevoke(AccessDefinitionRegistrationData registrationData);
}
