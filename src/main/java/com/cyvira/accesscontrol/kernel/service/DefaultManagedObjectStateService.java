package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrol.dao.ManagedObjectDao;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ManagedObjectState;
import com.cyvira.accesscontrolclient.dto.ManagedObjectStatePair;
import com.cyvira.accesscontrolclient.dto.ManagedObjectUpdateDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class that provides all necessary business logic to handle the state of a managed object.
 * Managed objects are removed when their state is DELETED (done by delete()).
 */
@Service
@Transactional(rollbackFor = InvalidInputException.class)
public class DefaultManagedObjectStateService implements ManagedObjectStateService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultManagedObjectStateService.class);

    @Autowired
    private ManagedObjectDao managedObjectDao;

    @Autowired
    private AccessCacheService accessCacheService;

    /**
     * Delete the managed object along with its dependencies, and evict every
     * deleted namespace from the cache.
     */
    @Override
    public void delete(Namespace namespace) throws NotInRepositoryException, InvalidInputException {
        // The DAO returns every namespace it removed, dependants included, so each one leaves the
        // cache.
        List<Namespace> deletingNamespace = managedObjectDao.delete(getByNamespaceOrThrow(namespace));
        deletingNamespace.forEach(ns -> accessCacheService.deleteObject(ns));
    }

    @Override
    public void updateManagedObjectState(Namespace namespace, ManagedObjectState newState) throws NotInRepositoryException {
        ManagedObject existingObject = getByNamespaceOrThrow(namespace);
        if (newState == ManagedObjectState.DELETED) {
            // DELETED removes the object and its dependants, and evicts them, matching delete().
            try {
                managedObjectDao.delete(existingObject).forEach(ns -> accessCacheService.deleteObject(ns));
            } catch (InvalidInputException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        // Any other state change writes only to the database; the cache stays as it is.
        existingObject.setState(newState);
        managedObjectDao.save(existingObject);
    }

    @Override
    public ManagedObjectUpdateDto updateBulkManagedObjects(ManagedObjectUpdateDto dto) throws InvalidInputException {
        // Initializing the sets to collect the PENDING, READY and DELETED objects from update request
        Set<Namespace> pendingNamespaces = new HashSet<>();
        Set<Namespace> readyNamespaces = new HashSet<>();
        Set<Namespace> deletedNamespaces = new HashSet<>();

        // For each of object in the object list, getting the namespace and updating the state
        for (ManagedObjectStatePair pair : dto.getManagedObjectsWithAttributes()) {
            // States are grouped first; an unknown state throws before any bulk write, so nothing
            // is applied.
            switch (pair.getState()) {
            case READY:
                // Sets collapse duplicate namespaces; a namespace listed under two states ends in
                // both sets.
                readyNamespaces.add(pair.getNamespace());
                break;
            case PENDING:
                pendingNamespaces.add(pair.getNamespace());
                break;
            case DELETED:
                deletedNamespaces.add(pair.getNamespace());
                break;
            default:
                LOGGER.error("Invalid state [" + pair.getState() + " for object [" + pair.getNamespace() + "]");
                throw new InvalidInputException();
            }
        }

        // Order matters for a namespace in several sets: READY, then PENDING, then delete, and the
        // last write wins.
        managedObjectDao.bulkUpdateState(readyNamespaces, ManagedObjectState.READY);
        managedObjectDao.bulkUpdateState(pendingNamespaces, ManagedObjectState.PENDING);
        managedObjectDao.bulkDelete(deletedNamespaces);
        // Deleted objects are also evicted from the cache, matching delete().
        for (Namespace namespace : deletedNamespaces) {
            accessCacheService.deleteObject(namespace);
        }
        // Assign a random id to the returned DTO
        dto.setId(UUID.randomUUID().toString());
        return dto;
    }

    private ManagedObject getByNamespaceOrThrow(Namespace namespace) throws NotInRepositoryException {
        Optional<ManagedObject> existingObject = managedObjectDao.getByNamespace(namespace);
        if (!existingObject.isPresent()) {
            LOGGER.error("Managed object not found [" + namespace + "].");
            throw new NotInRepositoryException();
        }

        return existingObject.get();
    }
}
