/*
 * Contract for persisting a list of rule engine object registrations.
 */
package com.cyvira.accesscontrol.kernel.rules.engine;

import java.util.List;

public interface RegistrationPersister {
    void persistRegistrations(List<RuleEngineObjectRegistration> registrations);
}
