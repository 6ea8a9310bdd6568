/*
 * Validates a batch of registration requests and builds one base registration per accepted
 * request. Each one carries dependent registrations for parent namespaces to auto-create and for
 * child namespaces given relative to it. A single DAO lookup fetches every namespace the batch
 * could touch, and that map drives the conflict checks and supplies existing objects. A set of
 * namespaces claimed earlier in the batch lets a later request use a parent that an earlier one
 * adds, so request order matters.
 */
package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrol.dao.ManagedObjectDao;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ManagedObjectState;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultRegistrationFactory implements RegistrationFactory {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRegistrationFactory.class);

	@Autowired private ManagedObjectDao managedObjectDao;

	@Override
	public List<RuleEngineObjectRegistration> getBaseRegistrations(List<ObjectRegistrationDataDto> bulkRegistrationData)
			throws ObjectAlreadyRegisteredException, ParentNamespaceNotRegisteredException {
		
		Map<Namespace, ManagedObject> existingObjectMap = getExistingObjectMap(bulkRegistrationData);
		
		LOGGER.debug("Existing object count: " + existingObjectMap.size());
		
		List<RuleEngineObjectRegistration> baseRegistrations = new ArrayList<>(bulkRegistrationData.size());
		Set<Namespace> namespacesToRegister = new HashSet<>();
		
		for (ObjectRegistrationDataDto registrationData : bulkRegistrationData) {
			
			Namespace namespace = registrationData.getNamespace();
			ManagedObject existingObject = existingObjectMap.get(namespace); 
			
			// Only an existing object in READY state counts as registered; an existing object in
			// any other state is passed along as the existing object and registered again.
			if (existingObject != null && existingObject.getState() == ManagedObjectState.READY) {
				
				// A skipped request gets no base registration, and its namespace is never added to
				// namespacesToRegister. It can still serve as a parent for later requests only
				// because it is in the existing map.
				if (registrationData.getIgnoreAlreadyRegistered()) {			
					// if ignore already registered then we move on to the next registration request
					continue;
				}
				
				LOGGER.error(namespace.toString() + " is already registered");
				throw new ObjectAlreadyRegisteredException(namespace);
			}

			// parent and child namespaces will be auto registered and we will start to build the list here
			List<RuleEngineObjectRegistration> dependentRegistrations = new ArrayList<>();
			// Parents are gathered before this request's namespace is claimed, and are filtered
			// against both the fetched objects and earlier claims, so a parent shared by two
			// requests is created only once.
			dependentRegistrations.addAll(aggregateParentRegistrations(existingObjectMap, namespacesToRegister, registrationData));
			// Children are not filtered: each is kept with the object fetched for its namespace,
			// or null when none was found.
			dependentRegistrations.addAll(aggregateChildRegistrations(existingObjectMap, registrationData));
		
			// namespaces to register keeps track of the namespaces in the current create request
			namespacesToRegister.add(namespace);
			dependentRegistrations.forEach(reg -> namespacesToRegister.add(reg.getNamespace()));
	
			// if not root the parent namespace is needed for this registration
			if (!namespace.isRoot()) {
				Namespace parentNamespace = namespace.getParent();
				// we need to check parent in both the existing namespaces and the ones to be registered as part of the current request
				if (!existingObjectMap.containsKey(parentNamespace) && !namespacesToRegister.contains(parentNamespace)) {
					LOGGER.error("Parent is not registered for " + namespace);
					throw new ParentNamespaceNotRegisteredException(namespace);
				}
			}
			
			// existingObject is null for a new namespace; otherwise it is a fetched object that is
			// not READY.
			RuleEngineObjectRegistration baseRegistration = new RuleEngineObjectRegistration(registrationData, existingObject);
			baseRegistration.setDependentRegistrations(dependentRegistrations);
			baseRegistrations.add(baseRegistration);
		}
		
		return baseRegistrations;
	}
	
	private Map<Namespace, ManagedObject> getExistingObjectMap(List<ObjectRegistrationDataDto> bulkRegistrationData)
			throws ObjectAlreadyRegisteredException, ParentNamespaceNotRegisteredException {
		
		// A set, so a namespace named by several requests is looked up only once.
		Set<Namespace> namespaces = new HashSet<>();
		
		for (ObjectRegistrationDataDto registrationData : bulkRegistrationData) {
			namespaces.add(registrationData.getNamespace());
			namespaces.addAll(aggregateChildNamespaces(registrationData));
			
			if (!registrationData.getNamespace().isRoot()) {
				// The whole parent chain is fetched only when parents will be auto-registered;
				// otherwise the direct parent is enough for the parent check.
				if (registrationData.getRegisterParents()) {
					namespaces.addAll(registrationData.getNamespace().getParents());	
				} else {
					namespaces.add(registrationData.getNamespace().getParent());
				}
			}
		}	
		return managedObjectDao.getManagedObjectsByNamespace(namespaces);
	}
		
	/**
	 * Each relative path is expanded part by part under the request's namespace, and every
	 * intermediate level is added. A relative path of parts x and y under N yields N+x and N+x+y.
	 * With no relative children the set is empty.
	 */
	private Set<Namespace> aggregateChildNamespaces(ObjectRegistrationDataDto registrationData) {
		
		Set<Namespace> childNamespaces = new HashSet<>();
		
		if (registrationData.getRelativeChildNamespaces() != null) {
			for (Namespace relativeNamespace : registrationData.getRelativeChildNamespaces()) {
				Namespace childNamespace = registrationData.getNamespace();
				for (String namespacePart : relativeNamespace) {
					childNamespace = new Namespace(childNamespace, namespacePart);
					childNamespaces.add(childNamespace);
				}
			}
		} 
		
		return childNamespaces;	
	}
		
	private List<RuleEngineObjectRegistration> aggregateChildRegistrations(Map<Namespace, ManagedObject> existingObjectMap, ObjectRegistrationDataDto registrationData) {
		// Each child gets a default request built from its namespace alone.
		return aggregateChildNamespaces(registrationData).stream()
				.map(ns -> new RuleEngineObjectRegistration(new ObjectRegistrationDataDto.Builder(ns).build(), existingObjectMap.get(ns)))
				.collect(Collectors.toList());
	}
	
	private List<Namespace> aggregateParentNamespaces(ObjectRegistrationDataDto registrationData) {
		if (registrationData.getNamespace().isRoot() || !registrationData.getRegisterParents()) {
			return Collections.emptyList();
		} else {
			return registrationData.getNamespace().getParents();
		}
	}
	
	private List<RuleEngineObjectRegistration> aggregateParentRegistrations(Map<Namespace, ManagedObject> existingObjectMap, Set<Namespace> namespacesToRegister, ObjectRegistrationDataDto registrationData) {
		// The filter drops ancestors that already exist or are already claimed in this batch; new
		// parents therefore have no existing object.
		return aggregateParentNamespaces(registrationData).stream()
				.filter(ns -> !existingObjectMap.containsKey(ns) && !namespacesToRegister.contains(ns))
				.map(ns -> new RuleEngineObjectRegistration(new ObjectRegistrationDataDto.Builder(ns).build(), null))
				.collect(Collectors.toList());		
	}
}
