/*
 * Turns base registrations and their dependents into managed objects, saves them all in one bulk
 * call, and then pushes each saved object into the access cache. Every object, new or existing, is
 * reset to a pending, inheriting, non-system-registered state. Its ACL is rebuilt from the
 * registration's access definitions, with roles and operations resolved through their DAOs.
 */
package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.dao.ManagedObjectDao;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RoleType;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.ManagedObjectState;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultRegistrationPersister implements RegistrationPersister {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRegistrationPersister.class);

	@Autowired private AccessControlConverter accessControlConverter;
	@Autowired private AccessCacheService accessCacheService;
	@Autowired private ManagedObjectDao managedObjectDao;
	@Autowired private OperationDao operationDao;
	@Autowired private RoleDao roleDao;

	
	@Override
	public void persistRegistrations(List<RuleEngineObjectRegistration> baseRegistrations) {

		List<ManagedObject> objectsToSave = new ArrayList<>(baseRegistrations.size());

		for (RuleEngineObjectRegistration baseRegistration : baseRegistrations) {
	
			objectsToSave.add(getManagedObject(baseRegistration));
			// Objects are collected in the same order the engine used: each base followed by its
			// dependents.
			baseRegistration.getDependentRegistrations().forEach(reg -> objectsToSave.add(getManagedObject(reg)));
		}
		
		LOGGER.info("Saving [" + objectsToSave.size() + "] objects");
		managedObjectDao.saveBulk(objectsToSave);
		
		// The cache is updated only after the bulk save returns, so a save that throws leaves the
		// cache untouched.
		for (ManagedObject object : objectsToSave) {
			accessCacheService.addOrUpdateManagedObject(object);
		}
	}
	
	private List<AccessDefinition> convertAcl(RuleEngineObjectRegistration registration) {
		
		List<AccessDefinition> convertedAcl = new ArrayList<>();
		
		for (AccessDefinitionDto dto : registration.getAccessDefinitions()) {
			Optional<Role> role = roleDao.getRoleById(dto.getRole().getId());
			// A definition is kept only if its role exists and is either not system defined or a
			// system role of host-id type; every other case is dropped and logged as a warning.
			if (role.isPresent() && (!role.get().isSystemDefined() || RoleType.HOST_ID.equals(role.get().getRoleType()))) {
				AccessDefinition converted = accessControlConverter.convert(dto, AccessDefinition.class);
				// Operations that cannot be found by namespace are left out without any warning.
				Set<Operation> operations = dto.getOperations().stream()
						.map(op -> operationDao.getOperationByNamespace(op.getNamespace())) 
						.filter(op -> op.isPresent())
						.map(op -> op.get())
						.collect(Collectors.toSet());
				
				// The role loaded from the DAO replaces whatever role the converter set from the
				// DTO.
				converted.setRole(role.get());
				converted.setOperations(operations);
				convertedAcl.add(converted);
			
			} else {
				LOGGER.warn(new StringBuilder()
						.append("Failed to hydrate access definition for [").append(registration.getNamespace()).append("].")
						.append(" Role [").append(dto.getRole().getId()).append("] not found.")
						.toString());
			}
		}
		
		return convertedAcl;
	}
	
	private ManagedObject getManagedObject(RuleEngineObjectRegistration registration) {
		// An existing object is reused and its fields are overwritten in place rather than a new
		// object being created.
		ManagedObject object = registration.getExistingObject();
		if (object == null) {
			object = new ManagedObject(registration.getNamespace());
		}
		// Registering always resets the state to PENDING, clears the name, and empties the
		// operations, whatever values the object held before.
		object.setState(ManagedObjectState.PENDING);
		object.setInherit(true);
		object.setSystemRegistered(false);
		object.setName(null);
		object.setAcl(convertAcl(registration));
		object.setOperations(new ArrayList<>());
		
		// set the object type when the registration provides one
		if (StringUtils.isNotBlank(registration.getObjectType()) ) {
			object.setObjectType(Namespace.fromString(registration.getObjectType()));
		}
		
		return object;
	}
}
