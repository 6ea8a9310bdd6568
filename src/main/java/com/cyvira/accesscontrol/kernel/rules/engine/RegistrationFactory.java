package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;

import java.util.List;

/**
 * Turns raw registration requests into rule engine registrations before the rules run.
 */
public interface RegistrationFactory {

    /**
     * Takes in the various sets of registration requests and converts them into the base rule engine registrations.
     *
     * @param registrationDataList the base registration data
     * @return a list rule engine registrations converted from the base data
     * @throws ObjectAlreadyRegisteredException thrown if an object is already registered
     * @throws ParentNamespaceNotRegisteredException thrown if a parent namespace is not registered
     */
    List<RuleEngineObjectRegistration> getBaseRegistrations(List<ObjectRegistrationDataDto> registrationDataList) throws ObjectAlreadyRegisteredException, ParentNamespaceNotRegisteredException;

}
