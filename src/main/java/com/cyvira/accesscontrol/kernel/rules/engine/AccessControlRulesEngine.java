/*
 * Registers access-control objects in batches. Each request becomes a base registration that
 * carries dependent registrations for the parents and children it auto-creates. The flattened list
 * is inserted into a new rules session, all rules are fired, and the facts are removed again. Only
 * after that are the base registrations and their dependents persisted and their namespaces
 * recorded as registered objects. Each call runs in its own new transaction, and bulkRegister is
 * synchronized, so one instance handles one batch at a time.
 */
package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kie.api.runtime.rule.FactHandle;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation=Propagation.REQUIRES_NEW)
public class AccessControlRulesEngine implements RulesEngine {

	private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlRulesEngine.class);

	@Autowired private KieSessionFactory kieSessionFactory;
	@Autowired private RegistrationFactory registrationFactory;
	@Autowired private RegistrationPersister registrationPersister;

	@Override
	public void register(ObjectRegistrationDataDto registrationData)
			throws ObjectAlreadyRegisteredException, ParentNamespaceNotRegisteredException {
		
		// A single request takes the bulk path as a one-element list, so it gets exactly the same
		// validation and rule processing.
		bulkRegister(Collections.singletonList(registrationData));
	}
	
	@Override
	public synchronized void bulkRegister(List<ObjectRegistrationDataDto> bulkRegistrationData)
			throws ObjectAlreadyRegisteredException, ParentNamespaceNotRegisteredException {
		
		// Every request gets a new empty list, replacing whatever it carried, before the factory
		// can throw.
		initializeRegisteredObjects(bulkRegistrationData);
		// May throw ObjectAlreadyRegisteredException or ParentNamespaceNotRegisteredException
		// before any session exists or anything is saved; requests skipped as already registered
		// produce no entry.
		List<RuleEngineObjectRegistration> baseRegistrations = registrationFactory.getBaseRegistrations(bulkRegistrationData);
		// Rules see base and dependent registrations alike as facts, so 2 requests with 3
		// dependents each give 8 facts.
		List<RuleEngineObjectRegistration> registrations = expandRegistrations(baseRegistrations);
		
		LOGGER.info("Registering [" + registrations.size() + "] objects");
	
		// Closing the wrapper lowers its reference count and disposes the underlying session once
		// the count reaches zero.
		try (DisposableKieSession kieSession = kieSessionFactory.createRuleEngine()) {
			List<FactHandle> factHandles = new ArrayList<>(registrations.size());
			int firedRules;
			try {
				// Handles are collected as they are inserted, so the finally block removes exactly
				// the facts that made it in, even if an insert or rule firing throws partway.
				registrations.forEach(registration -> factHandles.add(kieSession.insert(registration)));
				firedRules = kieSession.fireAllRules();
			} finally {
				factHandles.forEach(handle -> kieSession.delete(handle));
			}
			LOGGER.info("Number of rules fired [" + firedRules + "].");
		}
		
		// Persisting comes after the rules have fired, so whatever the rules changed on the
		// registration objects is part of what gets saved; if firing threw, nothing is saved.
		registrationPersister.persistRegistrations(baseRegistrations);
		populateRegisteredObjects(baseRegistrations);
	}
	
	private void initializeRegisteredObjects(List<ObjectRegistrationDataDto> bulkRegistrationData) {	
		bulkRegistrationData.forEach(r -> r.setRegisteredObjects(new ArrayList<>()));
	}
	
	private void populateRegisteredObjects(List<RuleEngineObjectRegistration> baseRegistrations) {
		// Each base registration lists its own namespace first, followed by its dependents'
		// namespaces in dependent order.
		for (RuleEngineObjectRegistration baseRegistration : baseRegistrations) {
			List<ManagedObjectDto> registeredObjects = new ArrayList<>();
			registeredObjects.add(new ManagedObjectDto(baseRegistration.getNamespace()));
			baseRegistration.getDependentRegistrations()
					.forEach(r -> registeredObjects.add(new ManagedObjectDto(r.getNamespace())));
			baseRegistration.setRegisteredObjects(registeredObjects);
		}
	}
	
	private List<RuleEngineObjectRegistration> expandRegistrations(List<RuleEngineObjectRegistration> baseRegistrations) {
		// The capacity is only a hint; the list grows past it when dependents exist. The order is
		// each base immediately followed by its dependents.
		List<RuleEngineObjectRegistration> registrations = new ArrayList<>(baseRegistrations.size());
		for (RuleEngineObjectRegistration baseRegistration : baseRegistrations) {
			registrations.add(baseRegistration);
			registrations.addAll(baseRegistration.getDependentRegistrations());
		}
		return registrations;
	}
	
}
