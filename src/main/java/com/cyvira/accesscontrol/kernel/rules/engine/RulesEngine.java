package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;

import java.util.List;

/**
 * Defines the engine API for rule evaluation by the kernel.
 *
 */
public interface RulesEngine {

    /**
     * Executes rules to register the new object and assigns permissions to the object as
     * defined by the rules based on the attributes.
     *
     * @param registrationData the registration data
     * @throws ObjectAlreadyRegisteredException thrown if the object is already registered
     * @throws ParentNamespaceNotRegisteredException thrown if the parent namespace is not registered
     */
    void register(ObjectRegistrationDataDto registrationData) throws
            ObjectAlreadyRegisteredException,
            ParentNamespaceNotRegisteredException;

    /**
     * Does a batch register
     *
     * @param registrationDataList a list of object registrations to process
     * @throws ObjectAlreadyRegisteredException thrown if the object is already registered
     * @throws ParentNamespaceNotRegisteredException thrown if the parent namespace is not registered
     */
    void bulkRegister(List<ObjectRegistrationDataDto> registrationDataList) throws ObjectAlreadyRegisteredException, ParentNamespaceNotRegisteredException;
}
