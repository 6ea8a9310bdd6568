/*
 * Contract for adding an operation described by registration data.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;

/**
 * Registers {@link com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData}s.
 */
public interface OperationRegistrar {

    /**
     * DefaultOperationRegistrar creates the operation only if its namespace is not already taken.
     */
    void registerOperation(OperationRegistrationData registrationData);

}
