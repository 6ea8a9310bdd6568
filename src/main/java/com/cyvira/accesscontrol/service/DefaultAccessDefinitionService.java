/*
 * Manages the access definitions (role, propagation, operations) that make up a managed object's
 * ACL. It adds one, replaces one or all of them, reads them, deletes one, and lists the
 * definitions that take effect on an object, including those inherited from parents. Each public
 * method checks MANAGE_ACCESS on the object's namespace and loads the object through the DAO.
 * Writes then check the caller's rights on each role involved and reject changes to system-defined
 * roles. The update and delete paths change the object's ACL list, replace the cached ACL, save
 * the object and publish audit events, while adding is delegated to the grant collection manager.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.audit.AccessControlChangeEvent;
import com.cyvira.accesscontrol.audit.BulkAccessControlChangeEvent;
import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.dao.ManagedObjectDatabaseDao;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrol.kernel.service.GrantCollectionManager;
import com.cyvira.accesscontrol.util.OperationCollectionDiffer;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resource.assembler.i18n.ServiceProviderMessageSource;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link AccessDefinitionService}
 */
@Service
@Transactional
public class DefaultAccessDefinitionService extends BaseAccessControlService implements AccessDefinitionService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessDefinitionService.class);

	/**
	 * Answers every permission question here: each public method asks it about MANAGE_ACCESS on
	 * the object namespace, and writes also ask about ASSIGN_ACCESS_TO_ROLE, and VIEW when
	 * removing, on the roles involved.
	 */
	@Autowired
	private AccessControlAccessManager accessManager;

	@Autowired
	private AccessControlConverter accessControlConverter;

	/**
	 * Kept in step with the database: the update and delete methods pass it the new ACL just
	 * before saving the object.
	 */
	@Autowired
	private AccessCacheService accessCacheService;

	@Autowired
	private AccessDefinitionHydrator accessDefinitionHydrator;

	@Autowired
	private ManagedObjectDatabaseDao managedObjectDao;

	@Autowired
	private OperationCollectionDiffer operationCollectionDiffer;

	/**
	 * Role names are passed to it as message keys with Locale.ROOT, so audit events carry the
	 * resolved role label rather than a caller-locale one.
	 */
	@Autowired
	private ServiceProviderMessageSource accessControlMessageSource;

	/**
	 * Performs the insert for addAccessDefinition and returns the DTO that is handed back to the
	 * client.
	 */
	@Autowired
	private GrantCollectionManager grantCollectionManager;

	/**
	 * Creates one definition on the object at objectNamespace. Checks run in this order:
	 * MANAGE_ACCESS on the object, the object exists, no client id, a matching object namespace if
	 * the body names one, hydration and the system-role check, then ASSIGN_ACCESS_TO_ROLE on the
	 * role. The first failure throws, and nothing is written.
	 */
	@Override
	public AccessDefinitionDto addAccessDefinition(Namespace objectNamespace, AccessDefinitionDto requestedAdDto)
			throws NotInRepositoryException, InvalidInputException, PermissionDeniedException {

		LOGGER.info("Adding an access definition to [" + objectNamespace + "]");

		if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, objectNamespace)) {
			LOGGER.error("Access denied to add access definition.");
			auditAuthznFailure(RootNamespaces.MANAGE_ACCESS, objectNamespace);
			throw new PermissionDeniedException(RootNamespaces.MANAGE_ACCESS.toString(), objectNamespace.toString());
		}

		ManagedObject managedObject = getManagedObject(objectNamespace);

		// Creation rejects any client-supplied id, while the bulk replace below clears ids
		// instead.
		if (requestedAdDto.getId() != null) {
			throw new InvalidInputException("id", new LocalizableMessage("common.error.NotAllowedOnCreate"));
		}

		// The body may omit the managed object, but if present it must name the same namespace as
		// the objectNamespace argument.
		if (requestedAdDto.getManagedObject() != null
				&& !objectNamespace.equals(requestedAdDto.getManagedObject().getNamespace())) {
			throw new InvalidInputException("managedObject.id",
					new LocalizableMessage("common.error.IdMismatchUrlBody"));
		}

		// Ensure the access definition is valid.
		AccessDefinition hydratedAd = accessDefinitionHydrator.hydrate(requestedAdDto);
		// System-defined roles are rejected with InvalidInputException before any role permission
		// is checked.
		validateSystemDefined(hydratedAd.getRole());

		if (!accessManager.checkAccess(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, hydratedAd.getRole())) {

			LOGGER.error("Access denied to assign access to role [" + hydratedAd.getRole().getName() + "]");
			auditAuthznFailure(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, hydratedAd.getRole());
			throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE.toString(),
					hydratedAd.getRole().getNamespace().toString());
		}

		AccessDefinitionDto newAccessDefinitionDto = grantCollectionManager.addGrants(managedObject, hydratedAd);
		
		accessManager.filterRelated(newAccessDefinitionDto);
		return newAccessDefinitionDto;
	}

	/**
	 * Replaces only the operations of one existing definition. The role, propagation and managed
	 * object in the body must equal the stored ones, or the call fails with an Immutable error
	 * naming that field.
	 */
	@Override
	public void updateAccessDefinitionById(Namespace objectNamespace, int accessDefinitionId,
			AccessDefinitionDto accessDefinitionDto)
			throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
		LOGGER.info("Updating access definition [" + accessDefinitionId + "] for managed object [" + objectNamespace
				+ "]");

		if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, objectNamespace)) {
			LOGGER.error("Access denied to update access definition.");
			auditAuthznFailure(RootNamespaces.MANAGE_ACCESS, objectNamespace);
			throw new PermissionDeniedException(RootNamespaces.MANAGE_ACCESS.toString(), objectNamespace.toString());
		}

		// An absent id in the body is accepted. Because accessDefinitionId is an int, the
		// comparison is by value after unboxing, not by reference.
		if (accessDefinitionDto.getId() != null && accessDefinitionDto.getId() != accessDefinitionId) {
			LOGGER.error("Access Definition ID in URL and request body is different.");
			throw new InvalidInputException(new LocalizableMessage("common.error.IdMismatchUrlBody"));
		}

		ManagedObject object = getManagedObject(objectNamespace);

		// Ensure the access definition is valid.
		Role role = accessDefinitionHydrator.hydrateRole(accessDefinitionDto.getRole());
		validateSystemDefined(role);

		if (!accessManager.checkAccess(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, role)) {

			LOGGER.error("Access denied to assign access to role [" + role.getName() + "]");
			auditAuthznFailure(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, role);
			throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE.toString(),
					role.getNamespace().toString());
		}

		// The loop does not stop at the first match, so every ACL entry with this id is checked
		// and updated. oldOperations holds the last match's operations, copied before they are
		// replaced so the audit can diff them.
		boolean found = false;
		Set<Operation> oldOperations = new HashSet<>();
		for (AccessDefinition accessDefinition : object.getAcl()) {
			if (accessDefinition.getId() == accessDefinitionId) {
				found = true;
				// The following fields must not be modified.
				if (!accessDefinition.getRole().getId().equals(accessDefinitionDto.getRole().getAuditId())) {
					throw new InvalidInputException("role", new LocalizableMessage("common.error.Immutable"));
				}
				if (!accessDefinition.getPropagation().equals(accessDefinitionDto.getPropagation())) {
					throw new InvalidInputException("propagation", new LocalizableMessage("common.error.Immutable"));
				}
				// Unlike in addAccessDefinition, a missing managed object in the body is an error
				// here.
				if (accessDefinitionDto.getManagedObject() == null || !accessDefinition.getManagedObject()
						.getNamespace().equals(accessDefinitionDto.getManagedObject().getNamespace())) {
					throw new InvalidInputException("managedObject", new LocalizableMessage("common.error.Immutable"));
				}
				// modify operations
				else {
					oldOperations = new HashSet<>(accessDefinition.getOperations());
					accessDefinition.setOperations(
							accessDefinitionHydrator.hydrateOperations(accessDefinitionDto.getOperations()));
				}
			}
		}

		// Nothing is written when the id is absent, because this throw comes before the cache
		// replace and the save.
		if (!found) {
			LOGGER.error("No matching access definition ID: [" + accessDefinitionId + "] found.");
			throw new NotInRepositoryException();
		}

		// The entry was changed in place inside object.getAcl(), so that same list is pushed to
		// the cache and persisted.
		accessCacheService.replaceAcl(objectNamespace, object.getAcl());
		managedObjectDao.save(object);
		// The audit diff compares the requested operations with the pre-update ones captured in
		// the loop.
		auditAccessDefUpdate(objectNamespace, accessDefinitionDto, role.getName(), oldOperations);
	}

	/**
	 * Lists the object's definitions. A caller without MANAGE_ACCESS gets
	 * NotInRepositoryException, the same as for a missing object, and no authorization failure is
	 * audited.
	 */
	@Override
	public List<AccessDefinitionDto> getAccessDefinitions(Namespace objectNamespace) throws NotInRepositoryException {
		LOGGER.info("Retrieving access definitions for [" + objectNamespace + "].");

		if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, objectNamespace)) {
			LOGGER.error("Access denied to view access definitions.");
			throw new NotInRepositoryException();
		}

		ManagedObject managedObject = getManagedObject(objectNamespace);

		List<AccessDefinitionDto> result = convertToDtoList(managedObject.getAcl());
		
		result.forEach(resultDto -> accessManager.filterRelated(resultDto));
		return result;
	}

	/**
	 * Replaces the object's whole ACL with the given list and returns the stored result. Every new
	 * role needs ASSIGN_ACCESS_TO_ROLE, and every current role needs VIEW and
	 * ASSIGN_ACCESS_TO_ROLE because all old entries are removed. An empty list clears the ACL once
	 * those checks pass.
	 */
	@Override
	public List<AccessDefinitionDto> updateAccessDefinitions(Namespace objectNamespace,
			List<AccessDefinitionDto> accessDefinitions)
			throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
		LOGGER.info("Updating access definitions for [" + objectNamespace + "].");

		if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, objectNamespace)) {
			LOGGER.error("Access denied to update access definitions.");
			auditAuthznFailure(RootNamespaces.MANAGE_ACCESS, objectNamespace);
			throw new PermissionDeniedException(RootNamespaces.MANAGE_ACCESS.toString(), objectNamespace.toString());
		}

		ManagedObject managedObject = getManagedObject(objectNamespace);
		LOGGER.info("Found managed object: " + managedObject.getNamespace().toString());

		List<AccessDefinition> newAdList = new ArrayList<>();

		// Convert from DTO to domain object.
		ListIterator<AccessDefinitionDto> iterator = accessDefinitions.listIterator();
		while (iterator.hasNext()) {
			int index = iterator.nextIndex();
			AccessDefinitionDto dto = iterator.next();
			AccessDefinition ad = accessDefinitionHydrator.hydrate(dto, "[" + index + "].");

			// Discard any client-supplied ID.
			ad.setId(null);
			newAdList.add(ad);
		}

		// Ensure that client has permissions to assign access to all provided roles.
		for (AccessDefinition ad : newAdList) {
			if (!accessManager.checkAccess(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, ad.getRole())) {
				LOGGER.error("Access denied to assign access to role [" + ad.getRole().getName() + "].");
				auditAuthznFailure(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, ad.getRole());
				throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE.toString(),
						ad.getRole().getNamespace().toString());
			}
		}

		// Replacing the list drops every current entry, so the caller must be able to view and
		// assign each current role. A role the caller cannot view is reported with the target
		// "UNKNOWN" rather than its namespace.
		for (AccessDefinition ad : managedObject.getAcl()) {
			if (!accessManager.checkAccess(RootNamespaces.VIEW, ad.getRole())) {
				LOGGER.error("Access denied to view role [" + ad.getRole().getName() + "] while revoking access.");
				auditAuthznFailure(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, ad.getRole());
				throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE.toString(), "UNKNOWN");
			} else if (!accessManager.checkAccess(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, ad.getRole())) {
				LOGGER.error("Access denied to revoke access from role [" + ad.getRole().getName() + "].");
				auditAuthznFailure(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, ad.getRole());
				throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE.toString(),
						ad.getRole().getNamespace().toString());
			}
		}

		// Both sides are folded into role → propagation → operation set, merging duplicate
		// entries. Example: old {R: {P: {read, write}}} and new {R: {P: {read, delete}}} give
		// granted {R: {P: {delete}}} and revoked {R: {P: {write}}}.
		Map<Role, Map<Propagation, Set<Operation>>> oldAccess = consolidateAccess(managedObject.getAcl());
		Map<Role, Map<Propagation, Set<Operation>>> newAccess = consolidateAccess(newAdList);
		Map<Role, Map<Propagation, Set<Operation>>> grantedAccess = computeRemoved(newAccess, oldAccess);
		Map<Role, Map<Propagation, Set<Operation>>> revokedAccess = computeRemoved(oldAccess, newAccess);

		// Only roles with a real grant or revoke are checked, so a list that repeats a
		// system-defined role's existing access unchanged is accepted.
		validateSystemDefined(grantedAccess.keySet());
		validateSystemDefined(revokedAccess.keySet());

		List<AccessControlChangeEvent> accessControlChangeEvents = computeChangeEvents(objectNamespace, grantedAccess,
				revokedAccess);

		// Events are published only after the ACL is switched, cached and saved, so a failed check
		// or save publishes nothing.
		managedObject.setAcl(newAdList);
		accessCacheService.replaceAcl(objectNamespace, newAdList);
		managedObjectDao.save(managedObject);

		List<AccessDefinition> updatedAccessDef = managedObject.getAcl();

		BulkAccessControlChangeEvent bulkEvents = new BulkAccessControlChangeEvent(accessControlChangeEvents);
		eventPublisher.publishEvent(bulkEvents);

		List<AccessDefinitionDto> result = convertToDtoList(updatedAccessDef);
		result.forEach(resultDto -> accessManager.filterRelated(resultDto));
		return result;
	}

	/**
	 * Returns one definition by id and reports denied access as NotInRepositoryException, as
	 * getAccessDefinitions does.
	 */
	@Override
	public AccessDefinitionDto getAccessDefinitionById(Namespace objectNamespace, int accessDefinitionId)
			throws NotInRepositoryException {
		LOGGER.info("Retrieving access definitions with id [" + accessDefinitionId + " for [" + objectNamespace + "].");

		if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, objectNamespace)) {
			LOGGER.error("Access denied to view access definitions.");
			throw new NotInRepositoryException();
		}

		ManagedObject object = getManagedObject(objectNamespace);

		// The id test compares against an int, so it is by value, and findAny returns any one
		// match if ids repeat.
		AccessDefinitionDto result = object.getAcl().stream().filter(ad -> ad.getId() == accessDefinitionId).findAny()
				.map(ad -> convertToDto(ad)).orElseThrow(() -> new NotInRepositoryException());

		accessManager.filterRelated(result);
		return result;
	}

	/**
	 * Removes one definition after checking, in order: MANAGE_ACCESS on the object, that the
	 * definition exists, that its role is not system-defined, VIEW on the role, then
	 * ASSIGN_ACCESS_TO_ROLE on it.
	 */
	@Override
	public void deleteAccessDefinitionById(Namespace objectNamespace, int accessDefinitionId)
			throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
		LOGGER.info("Deleting access definitions with id [" + accessDefinitionId + " for [" + objectNamespace + "].");

		if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, objectNamespace)) {
			LOGGER.error("Access denied to delete access definition.");
			auditAuthznFailure(RootNamespaces.MANAGE_ACCESS, objectNamespace);
			throw new PermissionDeniedException(RootNamespaces.MANAGE_ACCESS.toString(), objectNamespace.toString());
		}

		ManagedObject object = getManagedObject(objectNamespace);

		AccessDefinition accessDefinition = object.getAcl().stream().filter(ad -> ad.getId() == accessDefinitionId)
				.findAny().orElseThrow(() -> new NotInRepositoryException());

		validateSystemDefined(accessDefinition.getRole());

		if (!accessManager.checkAccess(RootNamespaces.VIEW, accessDefinition.getRole())) {
			LOGGER.error("Access denied to view the role.");
			auditAuthznFailure(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, accessDefinition.getRole());
			throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE.toString(), "UNKNOWN");
		} else if (!accessManager.checkAccess(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE,
				accessDefinition.getRole())) {
			LOGGER.error("Access denied to assign access to role [" + accessDefinition.getRole().getName() + "]");
			auditAuthznFailure(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE, accessDefinition.getRole());
			throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_ACCESS_TO_ROLE.toString(),
					accessDefinition.getRole().getNamespace().toString());
		}

		// The audit event lists all of the definition's operations as revokes with null grants,
		// and it is published before the list is rebuilt and saved.
		eventPublisher
				.publishEvent(new AccessControlChangeEvent(objectNamespace.toString(),
						accessControlMessageSource.getMessage(accessDefinition.getRole().getName(), null, Locale.ROOT),
						null,
						accessDefinition.getOperations().stream().map(o -> o.getNamespace())
								.collect(Collectors.toList()),
						accessDefinition.getPropagation().toString()));

		// Every entry carrying this id is dropped, not only the one found above.
		List<AccessDefinition> newAdList = object.getAcl().stream().filter(ad -> ad.getId() != accessDefinitionId)
				.collect(Collectors.toList());

		object.setAcl(newAdList);
		accessCacheService.replaceAcl(objectNamespace, newAdList);
		managedObjectDao.save(object);
	}

	/**
	 * Collects the definitions in effect on the object: its own entries whose propagation applies
	 * to the object, then parent entries whose propagation applies to children. The object is
	 * loaded before the permission check, so a missing object and a denied caller both end in
	 * NotInRepositoryException.
	 */
	@Override
	public List<AccessDefinitionDto> getEffectiveAccessDefinitions(Namespace objectNamespace)
			throws NotInRepositoryException {
		List<AccessDefinitionDto> accessDefinitionList = new ArrayList<>();
		ManagedObject managedObject = getManagedObject(objectNamespace);
		if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, objectNamespace)) {
			LOGGER.error("Access denied to get access definition.");
			throw new NotInRepositoryException();
		}

		// Each kept DTO is passed through filterRelationships before it is added.
		accessDefinitionList.addAll(managedObject.getAcl().stream().map(this::convertToDto)
				.filter(ad -> ad.getPropagation().appliesToObject()).map(this::filterRelationships).collect(Collectors.toList()));

		// When inheritance is off on the object itself, no parent is read.
		if (!managedObject.getInherit()) {
			return accessDefinitionList;
		}
		List<Namespace> parentsNamespace = objectNamespace.getParents();

		getParentsAccessDefinitions(parentsNamespace, accessDefinitionList);
		return accessDefinitionList;
	}

	/**
	 * Clears the DTO's managed object when the caller lacks MANAGE_ACCESS on it, then applies
	 * filterRelated, and returns the same DTO it changed.
	 */
	private AccessDefinitionDto filterRelationships(AccessDefinitionDto accessDefinitionDto) {
		if (!accessManager.checkAccess(RootNamespaces.MANAGE_ACCESS, accessDefinitionDto.getManagedObject())) {
			accessDefinitionDto.setManagedObject(null);
		}
		accessManager.filterRelated(accessDefinitionDto);
		return accessDefinitionDto;
	}

	/**
	 * Appends inherited definitions to accessDefinitionList. Collections.reverse reorders the
	 * given list in place, so the list from getParents is altered. The walk stops after the first
	 * parent whose inherit flag is off, though that parent's own entries are still added. A parent
	 * missing from the DAO aborts the whole call.
	 */
	private void getParentsAccessDefinitions(List<Namespace> parentsNamespace,
			List<AccessDefinitionDto> accessDefinitionList) throws NotInRepositoryException {
		Collections.reverse(parentsNamespace);
		for (Namespace objectNamespace : parentsNamespace) {
			ManagedObject managedObject = getManagedObject(objectNamespace);
			accessDefinitionList.addAll(managedObject.getAcl().stream().map(this::convertToDto)
					.filter(ad -> ad.getPropagation().appliesToChildren()).map(this::filterRelationships).collect(Collectors.toList()));
			if (!managedObject.getInherit()) {
				break;
			}
		}
	}

	// Objects to be passed to client should be converted into a DTO object.
	private AccessDefinitionDto convertToDto(AccessDefinition ad) {
		return accessControlConverter.convert(ad, AccessDefinitionDto.class);
	}

	private AccessDefinition convertFromDto(AccessDefinitionDto ad) {
		return accessControlConverter.convert(ad, AccessDefinition.class);
	}

	/**
	 * Keeps the ACL's order and leaves filtering to the callers.
	 */
	private List<AccessDefinitionDto> convertToDtoList(List<AccessDefinition> adList) {
		List<AccessDefinitionDto> adDtoList = new ArrayList<>();
		for (AccessDefinition ad : adList) {
			adDtoList.add(convertToDto(ad));
		}
		return adDtoList;
	}

	/**
	 * The single lookup used by every public method, which turns an absent object into
	 * NotInRepositoryException.
	 */
	private ManagedObject getManagedObject(Namespace objectNamespace) throws NotInRepositoryException {
		Optional<ManagedObject> managedObject = managedObjectDao.getByNamespace(objectNamespace);
		if (!managedObject.isPresent()) {
			LOGGER.error("Managed object does not exist, ID: [" + objectNamespace + "].");
			throw new NotInRepositoryException();
		}
		return managedObject.get();
	}

	/**
	 * Converts the request DTO back to a domain object to get its operations and propagation. It
	 * asks the differ for grants and revokes against the operations held before the update, then
	 * publishes one change event with both lists.
	 */
	private void auditAccessDefUpdate(Namespace objectNamespace, AccessDefinitionDto accessDefinitionDto,
			String roleName, Set<Operation> oldOperations) {
		AccessDefinition accessDefinition = convertFromDto(accessDefinitionDto);
		// calculate grants and revokes
		Set<Operation> grants = operationCollectionDiffer.findGrants(accessDefinition.getOperations(), oldOperations);
		Set<Operation> revokes = operationCollectionDiffer.findRevokes(accessDefinition.getOperations(), oldOperations);

		List<String> grantsList = grants.stream().map(e -> e.getNamespace()).collect(Collectors.toList());
		List<String> revokesList = revokes.stream().map(e -> e.getNamespace()).collect(Collectors.toList());

		// build and publish Audit event
		eventPublisher.publishEvent(new AccessControlChangeEvent(objectNamespace.toString(),
				accessControlMessageSource.getMessage(roleName, null, Locale.ROOT), grantsList, revokesList,
				accessDefinition.getPropagation().toString()));
	}

	/**
	 * Builds at most one event per role and propagation pair, merging its grants and revokes.
	 * Example: granted {R: {P: {delete}}} and revoked {R: {P: {write}}} yield one event for R and
	 * P with grants [delete] and revokes [write]. A pair found only in grants keeps revokes null,
	 * and event order follows HashMap iteration.
	 */
	private List<AccessControlChangeEvent> computeChangeEvents(Namespace objectNamespace,
			Map<Role, Map<Propagation, Set<Operation>>> grantedAccess,
			Map<Role, Map<Propagation, Set<Operation>>> revokedAccess) {

		Map<Role, Map<Propagation, AccessControlChangeEvent>> changeEvents = new HashMap<>();

		for (Map.Entry<Role, Map<Propagation, Set<Operation>>> grantedEntry : grantedAccess.entrySet()) {
			Role role = grantedEntry.getKey();
			for (Map.Entry<Propagation, Set<Operation>> grantedPropEntry : grantedEntry.getValue().entrySet()) {
				Propagation propagation = grantedPropEntry.getKey();

				changeEvents.computeIfAbsent(role, k -> new HashMap<>())
						.computeIfAbsent(propagation,
								k -> new AccessControlChangeEvent(objectNamespace.toString(), accessControlMessageSource
										.getMessage(role.getName(), null, Locale.ROOT), null, null, propagation.toString()))
						.setGrants(grantedPropEntry.getValue().stream().map(o -> o.getNamespace())
								.collect(Collectors.toList()));
			}
		}

		for (Map.Entry<Role, Map<Propagation, Set<Operation>>> revokedEntry : revokedAccess.entrySet()) {
			Role role = revokedEntry.getKey();
			for (Map.Entry<Propagation, Set<Operation>> revokedPropEntry : revokedEntry.getValue().entrySet()) {
				Propagation propagation = revokedPropEntry.getKey();

				changeEvents.computeIfAbsent(role, k -> new HashMap<>())
						.computeIfAbsent(propagation,
								k -> new AccessControlChangeEvent(objectNamespace.toString(), accessControlMessageSource
										.getMessage(role.getName(), null, Locale.ROOT), null, null, propagation.toString()))
						.setRevokes(revokedPropEntry.getValue().stream().map(o -> o.getNamespace())
								.collect(Collectors.toList()));
			}
		}

		return changeEvents.values().stream().flatMap(v -> v.values().stream()).collect(Collectors.toList());
	}

	/**
	 * Merges entries with equal role and propagation into one operation set, so duplicates
	 * collapse; grouping relies on the equals and hashCode of Role and Propagation.
	 */
	private Map<Role, Map<Propagation, Set<Operation>>> consolidateAccess(List<AccessDefinition> accessDefinitions) {

		Map<Role, Map<Propagation, Set<Operation>>> access = new HashMap<>();

		for (AccessDefinition ad : accessDefinitions) {
			access.computeIfAbsent(ad.getRole(), k -> new HashMap<>())
					.computeIfAbsent(ad.getPropagation(), k -> new HashSet<>()).addAll(ad.getOperations());
		}

		return access;
	}

	/**
	 * Returns, per role and propagation, the operations in oldAccess that newAccess lacks; pairs
	 * with nothing removed are left out, so an empty map means nothing was lost. With the
	 * arguments swapped it yields grants instead of revokes.
	 */
	private Map<Role, Map<Propagation, Set<Operation>>> computeRemoved(
			Map<Role, Map<Propagation, Set<Operation>>> oldAccess,
			Map<Role, Map<Propagation, Set<Operation>>> newAccess) {
		Map<Role, Map<Propagation, Set<Operation>>> removedAccess = new HashMap<>();

		for (Map.Entry<Role, Map<Propagation, Set<Operation>>> oldEntry : oldAccess.entrySet()) {
			Role role = oldEntry.getKey();
			Map<Propagation, Set<Operation>> oldRoleAccess = oldEntry.getValue();
			Map<Propagation, Set<Operation>> newRoleAccess = newAccess.getOrDefault(role, new HashMap<>());

			for (Map.Entry<Propagation, Set<Operation>> oldPropEntry : oldRoleAccess.entrySet()) {
				Propagation propagation = oldPropEntry.getKey();
				Set<Operation> oldOperations = oldPropEntry.getValue();
				Set<Operation> newOperations = newRoleAccess.getOrDefault(propagation, new HashSet<>());

				Set<Operation> removedOperations = new HashSet<>(oldOperations);
				removedOperations.removeAll(newOperations);

				if (!removedOperations.isEmpty()) {
					removedAccess.computeIfAbsent(role, k -> new HashMap<>()).put(propagation, removedOperations);
				}
			}
		}

		return removedAccess;
	}
	
	/**
	 * Fails on the first system-defined role, and an empty collection passes.
	 */
	private void validateSystemDefined(Collection<Role> roles) throws InvalidInputException {
		for (Role role : roles) {
			validateSystemDefined(role);
		}
	}
	
	/**
	 * Decides only from the role's system-defined flag, and rejects the whole request with
	 * InvalidInputException.
	 */
	private void validateSystemDefined(Role role) throws InvalidInputException {
		if (role.isSystemDefined()) {
			LOGGER.error("System defined roles cannot be modified");
			throw new InvalidInputException(
					new LocalizableMessage("accesscontrol.error.systemDefined.UpdateNotAllowed"));
		}
	}
}
