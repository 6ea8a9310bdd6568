package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;

/**
 * Registers {@link NamespaceRegistrationData}.
 */
public interface ManagedObjectRegistrar {

    /**
     * Registers {@link NamespaceRegistrationData}.
     * Namespaces will be registered using the
     * {@link com.cyvira.accesscontrolclient.service.ObjectRegistrationService}. Then updated
     * using {@link NamespaceRegistrationData}
     * @param namespaceRegData
     */
    void registerNamespaceRegistrationData(NamespaceRegistrationData namespaceRegData);

}
