/*
 * Reads and patches access-managed objects for callers holding the MANAGE_ACCESS right. Stored
 * entities are turned into DTOs through the converter, and results are passed through the access
 * manager's filterRelated before they are returned. The single-object read returns empty on denied
 * access, while the primary-operations and patch paths throw. The listing returns each permitted
 * object that has operations in full, plus its registered ancestors as bare placeholder entries. A
 * patch may change only inherit, which is written to both the entity and the access cache before
 * the save and an update audit event.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.dao.ManagedObjectDao;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.auditing.client.event.based.events.UpdateAuditEvent;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service to manage access management resources.
 */
@Service
@Transactional(rollbackFor = InvalidInputException.class)
public class DefaultManagedObjectService extends BaseAccessControlService implements ManagedObjectService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultManagedObjectService.class);

    @Autowired
    private AccessControlAccessManager accessManager;

    @Autowired
    private AccessCacheService accessCacheService;

    @Autowired
    private AccessControlConverter accessControlConverter;

    @Autowired
    private ManagedObjectDao managedObjectDao;

    /**
     * A denied caller gets the same empty result as an unknown namespace, so the two cases cannot
     * be told apart.
     */
    @Override
    public Optional<ManagedObjectDto> getManagedObjectByNamespace(Namespace namespace) {
        LOGGER.info("Retrieving object for [" + namespace + "]");

        if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, namespace)) {
            LOGGER.error("Access denied.");
            return Optional.empty();
        }

        Optional<ManagedObjectDto> managedObjectDto = managedObjectDao
                .getByNamespace(namespace)
                .map(o -> accessControlConverter.convert(o, ManagedObjectDto.class));

        // Only a found object is filtered; an empty result passes through unchanged.
        managedObjectDto.ifPresent(o -> accessManager.filterRelated(o));

        return managedObjectDto;
    }

    @Override
    public List<ManagedObjectDto> getServiceRegisteredNamespaces() {
        LOGGER.info("Retrieving service namespaces.");
        // Collected into a list because it is read several times below: two streams and the result
        // size.
        List<ManagedObject> managedObjects = managedObjectDao.getServiceRegisteredNamespaces().collect(Collectors.toList());

        // Collectors.toMap throws IllegalStateException on duplicate keys, so every registered
        // object must have a distinct namespace here.
        Map<Namespace, ManagedObject> objectsByNamespace = managedObjects.stream()
                .collect(Collectors.toMap(ManagedObject::getNamespace, o -> o));
        // Only objects with at least one operation are candidates, and each must pass its own
        // MANAGE_ACCESS check.
        Set<ManagedObject> allowedConfigurable = managedObjects.stream()
                .filter(o -> !o.getOperations().isEmpty())
                .filter(o -> accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, o)).collect(Collectors.toSet());
        // Collects the ancestors of every permitted object, each namespace once. An ancestor is
        // kept only if it is registered (present in the map) and not already permitted itself.
        // Example: if object C passes and its registered ancestors A and B do not, A and B are
        // collected here without any access check of their own.
        List<ManagedObject> parents = allowedConfigurable.stream()
                .map(o -> o.getNamespace().getParents())
                .flatMap(Collection::stream)
                .distinct()
                .map(objectsByNamespace::get)
                .filter(Objects::nonNull)
                .filter(o -> !allowedConfigurable.contains(o))
                .collect(Collectors.toList());

        // Sized for the whole registered set, an upper bound, because the permitted and parent
        // groups are disjoint subsets of it.
        List<ManagedObjectDto> managedObjectDtos = new ArrayList<>(managedObjects.size());
        for (ManagedObject object : allowedConfigurable) {
            ManagedObjectDto dto = accessControlConverter.convert(object, ManagedObjectDto.class);
            // Operations are sorted by OperationNamespaceComparator so that each object's list
            // comes out in a fixed order.
            dto.setOperations(object.getOperations().stream()
                    .map(this::operationToDto)
                    .sorted(new OperationNamespaceComparator())
                    .collect(Collectors.toList()));
            // filterRelated is called once the DTO is complete, its operation list included.
            accessManager.filterRelated(dto);
            managedObjectDtos.add(dto);
        }
        // Ancestor placeholders carry only their namespace and name, are flagged as
        // system-registered, and return no ACL, operations, inherit or state.
        for (ManagedObject object : parents) {
            ManagedObjectDto dto = new ManagedObjectDto(object.getNamespace());
            dto.setName(object.getName());
            dto.setSystemRegistered(true);
            dto.setAcl(Collections.emptyList());
            dto.setInherit(null);
            dto.setOperations(Collections.emptyList());
            dto.setState(null);
            managedObjectDtos.add(dto);
        }

        // Ordered by the namespace's string form, so full and placeholder entries interleave, and
        // a namespace string sorts before any longer string that starts with it.
        managedObjectDtos = managedObjectDtos.stream()
                .sorted((a, b) -> a.getNamespace().toString().compareTo(b.getNamespace().toString()))
                .collect(Collectors.toList());

        return managedObjectDtos;
    }

    /**
     * Denied access throws NotInRepositoryException, the same exception used for a missing
     * namespace.
     */
    @Override
    public List<OperationDto> getPrimaryOperations(Namespace namespace) throws NotInRepositoryException {
        LOGGER.info("Retrieving primary operations for [" + namespace + "]");

        if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, namespace)) {
            LOGGER.error("Access denied.");
            throw new NotInRepositoryException();
        }

        // The namespace is appended to its ancestors, so a single DAO call fetches the object and
        // all its stored parents.
        List<Namespace> namespaces = namespace.getParents();
        namespaces.add(namespace);
        Map<Namespace, ManagedObject> objectAndParentMap = managedObjectDao.getManagedObjectsByNamespace(namespaces);

        // Ancestors may be absent from the map, but the requested object itself must be stored.
        if (!objectAndParentMap.containsKey(namespace)) {
            LOGGER.error("Not found.");
            throw new NotInRepositoryException();
        }

        // Operations of the object and of every fetched ancestor are merged and deduplicated by
        // Operation equality, so the result includes operations defined on parents.
        List<OperationDto> primaryOperations = objectAndParentMap.entrySet().stream()
                .map(e -> e.getValue().getOperations())
                .flatMap(Collection::stream)
                .distinct()
                .map(this::operationToDto)
                .sorted(new OperationNamespaceComparator())
                .collect(Collectors.toList());
        // Each DTO is filtered after sorting, and the list order is kept.
        primaryOperations.forEach(op -> accessManager.filterRelated(op));
        return primaryOperations;
    }

    @Override
    public void patchManagedObject(Namespace namespace, ManagedObjectDto managedObjectDto)
            throws ForbiddenRequestException, InvalidInputException, NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Patching [" + managedObjectDto.getNamespace() + "]");

        // Unlike the read paths, a denied patch is recorded as an authorization failure before
        // PermissionDeniedException is thrown.
        if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, namespace)) {
            LOGGER.error("Access denied.");
            auditAuthznFailure(RootNamespaces.MANAGE_ACCESS, namespace);
            throw new PermissionDeniedException(RootNamespaces.MANAGE_ACCESS.toString(), namespace.toString());
        }

        ManagedObject existingObject = getManagedObject(namespace);
        // Converted before inherit is changed, so the audit event's old value reflects the prior
        // state.
        ManagedObjectDto existingObjectDto = accessControlConverter.convert(existingObject, ManagedObjectDto.class);

        // A null field in the body means "leave unchanged". A non-null namespace, name or state
        // must equal the stored value. All checks run before inherit is touched, so a rejected
        // request changes neither the entity nor the cache.
        if (managedObjectDto.getNamespace() != null) {
            if (!managedObjectDto.getNamespace().equals(existingObject.getNamespace())) {
                throw new InvalidInputException(new LocalizableMessage("common.error.IdMismatchUrlBody"));
            }
        }
        if (managedObjectDto.getName() != null) {
            if (!managedObjectDto.getName().equals(existingObject.getName())) {
                LOGGER.error("Invalid request to update name.");
                throw new InvalidInputException("name", new LocalizableMessage("common.error.Immutable"));
            }
        }
        if (managedObjectDto.getState() != null) {
            if (!managedObjectDto.getState().equals(existingObject.getState())) {
                LOGGER.error("Invalid request to update state.");
                throw new InvalidInputException("state", new LocalizableMessage("common.error.Immutable"));
            }
        }
        // Any ACL in the body is rejected as forbidden, even one equal to the stored ACL, whereas
        // name and state may be echoed back.
        if (managedObjectDto.getAcl() != null) {
            LOGGER.error("Invalid request to update acl.");
            throw new ForbiddenRequestException("acl", new LocalizableMessage("common.error.Immutable"));
        }
        // The entity and the access cache are updated only when the value actually differs, so
        // resending the current inherit touches neither.
        if (managedObjectDto.getInherit() != null) {
            if (!managedObjectDto.getInherit().equals(existingObject.getInherit())) {
                LOGGER.debug("Updating inherit to " + managedObjectDto.getInherit());
                existingObject.setInherit(managedObjectDto.getInherit());
                accessCacheService.updateInherit(namespace, managedObjectDto.getInherit());
            }
        }

        // Save and audit run even when nothing changed, and the event's new value is the request
        // body, not the saved entity.
        managedObjectDao.save(existingObject);
        eventPublisher.publishEvent(new UpdateAuditEvent(existingObjectDto, managedObjectDto));
    }

    private ManagedObject getManagedObject(Namespace namespace) throws NotInRepositoryException {
        Optional<ManagedObject> managedObject = managedObjectDao.getByNamespace(namespace);
        if (!managedObject.isPresent()) {
            LOGGER.error("Not found.");
            throw new NotInRepositoryException();
        }
        return managedObject.get();
    }

    /**
     * A null operation yields null instead of reaching the converter.
     */
    private OperationDto operationToDto(Operation operation) {
        if (operation == null) {
            return null;
        }
        return accessControlConverter.convert(operation, OperationDto.class);
    }
}
