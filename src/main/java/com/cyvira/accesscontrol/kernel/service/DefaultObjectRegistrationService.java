/*
 * Registers, unregisters and migrates access-controlled objects, with each change to shared object
 * state made while holding the class-level lock of AccessControlSynchronizer. Input is validated
 * before that lock is taken; the lock is then held only around each single call into the rules
 * engine, state service or DAO. The callback variants of register and unregister run as three
 * phases: a tentative change, a caller callback whose boolean result decides the outcome, and then
 * a commit or rollback. Failures in those variants are logged and passed to the callback rather
 * than thrown. Migration moves a leaf object to a new namespace and refreshes the access cache to
 * match.
 */
package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrol.dao.ManagedObjectDao;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.kernel.rules.engine.RulesEngine;
import com.cyvira.accesscontrol.service.AccessControlSynchronizer;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.ManagedObjectState;
import com.cyvira.accesscontrolclient.dto.ObjectMigrationDataDto;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ObjectMigrationException;
import com.cyvira.accesscontrolclient.exception.ObjectRegistrationException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value="objectRegistrationService")
public class DefaultObjectRegistrationService implements ObjectRegistrationService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultObjectRegistrationService.class);
    
    /**
     * Checks object types, namespaces and bulk flags before anything reaches the rules engine.
     */
    @Autowired
    private RegistrationDataValidator registrationDataValidator;
    
    @Autowired
    private RulesEngine rulesEngine;
    
    /**
     * Moves objects between states such as PENDING and READY, and deletes them, for the
     * callback-driven flows.
     */
    @Autowired
    private ManagedObjectStateService managedObjectStateService;
    
    /**
     * Kept in step with the DAO during migration so cached lookups resolve to the new namespace.
     */
    @Autowired
    private AccessCacheService accessCacheService;
    
    @Autowired
    private ManagedObjectDao managedObjectDao;
    
    @Override
    public void register(List<ObjectRegistrationDataDto> bulkRegistrationData) 
    		throws InvalidInputException, ObjectAlreadyRegisteredException, ParentNamespaceNotRegisteredException {
        // A null list fails here with IllegalArgumentException, before the size is read for the
        // debug message.
        Validate.isTrue(bulkRegistrationData != null, "Registration data is required.");
        LOGGER.debug("Registering [" + bulkRegistrationData.size() + "] new access controlled objects.");
        registrationDataValidator.validate(bulkRegistrationData);
        
        // Validation stays outside the lock, so only the engine call is serialized against other
        // registrations, state changes and migrations.
        synchronized(AccessControlSynchronizer.class) {
        	rulesEngine.bulkRegister(bulkRegistrationData);
		}        
    }

    @Override
    public void register(ObjectRegistrationDataDto registrationData) 
		   throws InvalidInputException, ObjectAlreadyRegisteredException, ObjectRegistrationException {
    	// The guard skips building the message string when debug logging is off.
    	if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Registering new access controlled object [" + registrationData.getNamespace() + "]."); 
    	}
        registrationDataValidator.validate(registrationData);
        
        synchronized(AccessControlSynchronizer.class) {
        	rulesEngine.register(registrationData);
        }
    }

    @Override
    public void register(ObjectRegistrationDataDto registrationData, ObjectRegistrationCallback registrationCallback) {
        try {
            // Any failure here, including a duplicate registration, goes to the failure callback,
            // and the method returns without running onSuccess, commit or rollback.
            register(registrationData);
        } catch(Exception e) {
            if(e instanceof ObjectAlreadyRegisteredException) {
                // A duplicate is logged at debug rather than error, but it still reaches
                // onFailure.
                LOGGER.debug("Already registered", e);
            } else {
                LOGGER.error("Failed to update state to pending", e);
            }
            try {
            	registrationCallback.onFailure(registrationData, e);
            } catch(Exception inner) {
                LOGGER.error("Failure callback threw exception", inner);
            }
            return;
        }
        
        // An exception from onSuccess counts the same as a false return, so both lead to rollback.
        boolean callbackSuccess;
        
        try {
        	callbackSuccess = registrationCallback.onSuccess(registrationData);
        } catch(Exception e) {
            callbackSuccess = false;
            LOGGER.error("Callback threw exception", e);
        }
        
        try {
            if(callbackSuccess) {
                LOGGER.debug("Callback succeeded committing objects.");
                // Uses the objects listed on the registration data, so the outcome depends on what
                // that list holds after register has run.
                commitRegisteredObjects(registrationData.getRegisteredObjects());
            } else {
                LOGGER.error("Callback failed rolling back objects.");
                rollbackRegisteredObjects(registrationData.getRegisteredObjects());
            }
        } catch(Exception e) {
            LOGGER.error("Exception thrown during commit / rollback", e);
        }
    }
    
    /**
     * Each object takes the lock separately and sets its own state to READY; a failure on one is
     * logged and the loop goes on, so with three objects and a failure on the second, the first
     * and third still become READY.
     */
    private void commitRegisteredObjects(List<ManagedObjectDto> registeredObjects) {
        for(ManagedObjectDto object : registeredObjects) {
            try {
                synchronized(AccessControlSynchronizer.class) {
                	managedObjectStateService.updateManagedObjectState(object.getNamespace(), ManagedObjectState.READY);
                }
            } catch(Exception e) {
                LOGGER.error("Error occurred while committing [" + object.getNamespace() + "]", e);
            }
        }
    }
    
    /**
     * Deletes each listed object under its own lock acquisition; a failure on one object does not
     * stop the others.
     */
    private void rollbackRegisteredObjects(List<ManagedObjectDto> registeredObjects) {
        for(ManagedObjectDto object : registeredObjects) {
            try {
                synchronized(AccessControlSynchronizer.class) {
                    managedObjectStateService.delete(object.getNamespace());                    
                }
            } catch(NotInRepositoryException e) {
                // Ignore
                LOGGER.debug("Tried to delete a non-existent namespace [" + object.getNamespace() +"]. Ignore.");
            } catch(Exception e) {
                LOGGER.error("Error occurred while rolling back [" + object.getNamespace() + "]", e);
            }
        }
    }

    @Override
    public void unregister(ObjectRegistrationDataDto registrationData, ObjectRemovalCallback removalCallback) {        
        // Only the namespace is required; the callback flow below uses nothing else from the
        // registration data.
        Validate.isTrue(registrationData.getNamespace() != null, "Object namespace is required.");
        
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Unregistering an access-controlled object [" + registrationData.getNamespace() + "].");
        }
        
        try {
            synchronized(AccessControlSynchronizer.class) {
            	// PENDING marks the object as being removed while the callback runs; if this
            	// fails, for example because the namespace is unknown, nothing else changes and
            	// only onFailure is called.
            	managedObjectStateService.updateManagedObjectState(registrationData.getNamespace(), ManagedObjectState.PENDING);
            }
        } catch(Exception e) {
            LOGGER.error("Failed to update state to pending", e);
            try {
                removalCallback.onFailure(registrationData, e);
            } catch(Exception inner) {
                LOGGER.error("Failure callback threw exception", inner);
            }
            return;
        }
        
        boolean callbackSuccess;
        
        try {
            // As in register, an exception from onSuccess counts as false, which puts the object
            // back to READY instead of deleting it.
            callbackSuccess = removalCallback.onSuccess(registrationData);
        } catch(Exception e) {
            LOGGER.error("Callback threw exception", e);
            callbackSuccess = false;
        }
        
        try {
            if(callbackSuccess) {
                LOGGER.debug("Callback succeeded committing removal.");
                
                synchronized(AccessControlSynchronizer.class) {
                	managedObjectStateService.delete(registrationData.getNamespace());
                }
            } else {
                LOGGER.error("Callback failed rolling back removal.");
                
                synchronized(AccessControlSynchronizer.class) {
                	// The rollback only moves the object back to READY; it does not replay any
                	// work the callback may have done.
                	managedObjectStateService.updateManagedObjectState(registrationData.getNamespace(), ManagedObjectState.READY);
                }
            }
        } catch(Exception e) {
            LOGGER.error("Exception thrown during commit / rollback", e);
        }
    }

	/**
	 * The check-then-update sequence runs under the class lock and inside one transaction. The
	 * transaction commits after this method returns, so a caller holds the same lock around the
	 * call for another migration's checks to see the update.
	 */
	@Override
	@Transactional
	public ObjectMigrationDataDto migrateObjectNamespace(final ObjectMigrationDataDto objectMigrationDataDto)
			throws NotInRepositoryException, InvalidInputException {

		final Namespace originalNamespace = objectMigrationDataDto.getObjectMigrationPair().getObjectId();
		final Namespace newNamespace = objectMigrationDataDto.getObjectMigrationPair().getNewObjectId();
		// The object's parent after the move is taken from the new namespace, and that parent must
		// already be registered.
		final Namespace parentNamespace = newNamespace.getParent();  

		LOGGER.info("Migrating namespace from [ " + originalNamespace.toString() + " ] to [ "
				+ newNamespace.toString() + " ]");

		synchronized (AccessControlSynchronizer.class) {
			// The three checks run in a fixed order, so a missing parent is reported before a
			// taken target or a non-leaf source.
			validatePresence(parentNamespace); //check if parent is registered
			validateAbsence(newNamespace); //check if new namespace is not registered
			validateLeafNodeNamespace(originalNamespace); //check if the presence of leaf node and present in auth store
			//have query mo from namespace
			final Optional<ManagedObject> managedObject = managedObjectDao.getByNamespace(originalNamespace);
			assert (managedObject.isPresent());
			final ManagedObject object = managedObject.get();

			try {
				// The DAO returns the moved object, and that object, not the old one, is what goes
				// into the cache.
				final ManagedObject newObject = managedObjectDao.updateNamespace(object, newNamespace);
				// The new entry is added first, and then the old namespace's access definitions
				// and object are removed, leaving the cache holding only the new namespace.
				accessCacheService.addOrUpdateManagedObject(newObject);
				accessCacheService.deleteObjectAccessDefinitions(originalNamespace);
				accessCacheService.deleteObject(originalNamespace);
			} catch (NotInRepositoryException e) {
				// The rethrown exception names the original namespace, whichever lookup failed.
				throw new NotInRepositoryException(new LocalizableMessage(
						"accesscontrol.error.managedobject.NotFound", new String[]{originalNamespace.toString()}));
			} catch (Exception e) {
				LOGGER.error("Exception thrown during leaf node namespace migration", e);
				throw new ObjectMigrationException("Failed to migrate object [" + originalNamespace.toString()
						+ " ] to [ " + newNamespace.toString() + " ]");
			}
		}

		// Each successful call sets a fresh random id on the caller's own object and returns that
		// same instance.
		objectMigrationDataDto.setId(UUID.randomUUID().toString());
		return objectMigrationDataDto;
	}

	/**
	 * Verify, given namespace is leaf node present in authorization store.
	 * Else throw InvalidInputException.
	 *
	 * @param namespace
	 * @throws InvalidInputException
	 */
	private void validateLeafNodeNamespace(Namespace namespace) throws InvalidInputException {
		final List<ManagedObject> managedObject = managedObjectDao.getChildrenByNamespace(namespace);
		// A leaf must return exactly one match from the children lookup, and that match must be
		// the namespace itself; a namespace with children, or with no match at all, fails the
		// check.
		if ((managedObject.size() == 1) && managedObject.get(0).getNamespace().equals(namespace)) {
			return;
		}
		LOGGER.error("Managed object [" + namespace + "] is not a leaf node or not present");
		// One numeric error code covers both cases, a non-leaf source and a missing source.
		throw new InvalidInputException(223);
	}

	/**
	 * Verify, given namespace is not present in authorization store.
	 * Else throw InvalidInputException.
	 *
	 * @param namespace
	 * @throws InvalidInputException
	 */
	private void validateAbsence(Namespace namespace) throws InvalidInputException {
		// Used on the target namespace so that a migration cannot overwrite an object that is
		// already registered.
		final Optional<ManagedObject> managedObject = managedObjectDao.getByNamespace(namespace);
		if (managedObject.isPresent()) {
			LOGGER.error("Managed object [" + namespace + "] is present");
			throw new InvalidInputException(226);
		}
	}


	/**
	 * Verify, given namespace is present in authorization store.
	 * Else throw NotInRepositoryException.
	 *
	 * @param namespace
	 * @throws NotInRepositoryException
	 */
	private void validatePresence(Namespace namespace) throws NotInRepositoryException{
		final Optional<ManagedObject> managedObject = managedObjectDao.getByNamespace(namespace);
		if (!managedObject.isPresent()) {
			LOGGER.error("Managed object [" + namespace + "] is not present.");
			throw new NotInRepositoryException(new LocalizableMessage("accesscontrol.error.managedobject.NotFound",
					new String[]{namespace.toString()}));
		}

	}

}
