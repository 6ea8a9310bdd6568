package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrol.audit.AccessControlChangeEvent;
import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.dao.ManagedObjectDatabaseDao;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.service.AccessDefinitionHydrator;
import com.cyvira.accesscontrol.util.AccessDefinitionCollectionDiffer;
import com.cyvira.accesscontrol.util.OperationCollectionDiffer;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resource.assembler.i18n.ServiceProviderMessageSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default service class to manage the collection of grants.
 * The collection of grants being managed for a ManagedObject is accessDefinitions.
 */
@Service
@Transactional
public class DefaultGrantCollectionManager implements GrantCollectionManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultGrantCollectionManager.class);

    @Autowired
    private AccessControlConverter accessControlConverter;

    @Autowired
    private AccessCacheService accessCacheService;

    @Autowired
    private AccessDefinitionHydrator accessDefinitionHydrator;

    @Autowired
    private ManagedObjectDatabaseDao managedObjectDao;

    @Autowired
    private OperationCollectionDiffer operationCollectionDiffer;

    @Autowired
    private AccessDefinitionCollectionDiffer accessDefinitionCollectionDiffer;

    @Autowired
    private ServiceProviderMessageSource accessControlMessageSource;

    @Autowired
    protected ApplicationEventPublisher eventPublisher;

    /**
     * {@inheritDoc}
     */
    @Override
    public AccessDefinitionDto addGrants(ManagedObject managedObject, AccessDefinition requestedGrant)
            throws InvalidInputException {

        // Checking if there exists an AccessDefinition with the same role & propagation
        List<AccessDefinition> existingAdList = getExistingAccessDef(managedObject, requestedGrant);

        AccessDefinitionDto newAccessDefinitionDto;

        // If there are no existing access definitions with the same role and propagation, add the new access definition.
        if (existingAdList.isEmpty()) {
            newAccessDefinitionDto = addNewGrant(managedObject, requestedGrant);
        } else {
            // A non-empty list means at least one grant with this role and propagation already
            // exists; those entries get merged, not duplicated.
            newAccessDefinitionDto = updateAccessDefWithNewGrant(managedObject, requestedGrant, existingAdList);
        }

        return newAccessDefinitionDto;
    }

    /**
     * Gets the list of AccessDefinitions with same role and propagation
     * as that of the requested AccessDefinition.
     *
     * @param managedObject
     * @param requestedAd
     * @return list of AccessDefinitions with same role and propagation
     */
    private List<AccessDefinition> getExistingAccessDef(ManagedObject managedObject, AccessDefinition requestedAd) {

        List<AccessDefinition> existingAdList = managedObject.getAcl();


        // Matches on role id and propagation only; the operations are not compared here.
        List<AccessDefinition> sameRoleAndPropAccessDefs =
                existingAdList.stream().
                        filter(a -> a.getRole().getId().equals(requestedAd.getRole().getId())
                                && a.getPropagation().equals(requestedAd.getPropagation()))
                        .collect(Collectors.toList());

        LOGGER.debug("Existing access definitions with same role and propagation count: [" + sameRoleAndPropAccessDefs.size() + "].");

        return sameRoleAndPropAccessDefs;
    }

    /**
     * Adds a brand new grant to the object.
     *
     * @param managedObject
     * @param requestedAd
     * @return access definition added
     */
    private AccessDefinitionDto addNewGrant(ManagedObject managedObject, AccessDefinition requestedAd) {
        // The database is written before the cache, so a failing save leaves the cache unchanged.
        managedObject.addAccessDefinition(requestedAd);
        // Persist to DB
        managedObjectDao.save(managedObject);
        // Persist to cache
        accessCacheService.addAccessDefinition(managedObject.getNamespace(), requestedAd);

        AccessDefinitionDto newAccessDefDto = convertToDto(requestedAd);

        // Auditing uses the converted DTO, so the role name and operation namespaces are the ones
        // the converter produces.
        auditGrantedAccess(managedObject.getNamespace(),
                newAccessDefDto.getRole().getName(),
                newAccessDefDto.getOperations(),
                newAccessDefDto.getPropagation());

        return newAccessDefDto;
    }

    /**
     * Updates the access definition with the new grant.
     *
     * Case 1:
     * Redundant access definition found with the requested (role, prop) combination.
     * Merge all the redundant access definitions into one with the new grant. Save it to DB.
     *
     * Case 2:
     * Only one access definition exists for the requested (role, prop) combination.
     * Add new grant to the existing access definition. Save it to DB.
     *
     * @param managedObject
     * @param requestedAd
     * @return updated access definition
     */
    private AccessDefinitionDto updateAccessDefWithNewGrant(ManagedObject managedObject,
            AccessDefinition requestedAd, List<AccessDefinition> existingAccessDefinitions)
            throws InvalidInputException {

        // getting all the exisiting operations for role,propagation
        Set<Operation> allExistingOprs = getExistingOperations(existingAccessDefinitions);
        Set<Operation> grants = getNewGrants(requestedAd.getOperations(), allExistingOprs);
        AccessDefinitionDto newAccessDefDto;

        // An empty diff means every requested operation is already granted, so no audit event is
        // published.
        if (grants.isEmpty()) {
            newAccessDefDto = combineAccessDefinitions(managedObject, requestedAd, existingAccessDefinitions, allExistingOprs);
        } else {
            newAccessDefDto = combineAccessDefinitionsWithGrants(managedObject, requestedAd, existingAccessDefinitions, allExistingOprs,
                    grants);
            auditGrantedAccess(managedObject.getNamespace(),
                    newAccessDefDto.getRole().getName(),
                    newAccessDefDto.getOperations(),
                    newAccessDefDto.getPropagation());
        }

        return newAccessDefDto;
    }

    private AccessDefinitionDto combineAccessDefinitions(ManagedObject managedObject, AccessDefinition requestedAd,
            List<AccessDefinition> existingAccessDefinitions, Set<Operation> allExistingOprs)
            throws InvalidInputException {
        AccessDefinitionDto newAccessDefDto;
        // A single existing entry that already covers the request is returned unchanged, with
        // nothing written.
        if (existingAccessDefinitions.size() == 1) {
            // presented grants are no different from existing, so return that instead of creating new entry.
            newAccessDefDto = convertToDto(existingAccessDefinitions.get(0));
        } else {
            LOGGER.debug("Redundant access definitions found. Combine all of those into one.");

            // Save a temporary reference to allow us combine all redundant access definitions.
            newAccessDefDto = convertToDto(requestedAd);

            // Get the updated managed object and combine all the acl's
            AccessDefinition newAd = getManagedObjectWithCombinedAccessDefs(newAccessDefDto, managedObject,
                    existingAccessDefinitions, allExistingOprs);

            // Persist updated managed object
            saveUpdatedManagedObject(managedObject);

            // The returned DTO takes the id of the merged entry, so the caller sees the row that
            // now exists.
            newAccessDefDto.setId(newAd.getId());
        }
        return newAccessDefDto;
    }

    private AccessDefinitionDto combineAccessDefinitionsWithGrants(ManagedObject managedObject, AccessDefinition requestedAd,
            List<AccessDefinition> existingAccessDefs, Set<Operation> allExistingOprs, Set<Operation> grants)
            throws InvalidInputException {
        AccessDefinitionDto newAccessDefDto;
        // Save the new Access Definition to be returned eventually.
        newAccessDefDto = convertToDto(requestedAd);

        // With one existing entry, its operation set grows in place and its id is kept.
        if (existingAccessDefs.size() == 1) {
            // Update the existing access definition with the new operations/grants.
            updateAccessDefWithNewGrants(existingAccessDefs.get(0), grants);

            // Persist updated managed object
            saveUpdatedManagedObject(managedObject);

            newAccessDefDto.setId(existingAccessDefs.get(0).getId());
        } else {
            LOGGER.debug("Redundant access definitions found. Combine all of those into one.");

            // Create a new consolidated access definition
            Set<Operation> allGrants = new HashSet<>(allExistingOprs);
            // Merged entry = union of old and new operations, e.g. {read, write} plus {delete}
            // gives {read, write, delete}.
            allGrants.addAll(grants);

            // Get the updated managed object and combine all the acl's
            AccessDefinition newAd = getManagedObjectWithCombinedAccessDefs(newAccessDefDto, managedObject, existingAccessDefs,
                    allGrants);

            // Persist updated managed object
            saveUpdatedManagedObject(managedObject);

            newAccessDefDto.setId(newAd.getId());
        }
        return newAccessDefDto;
    }

    private void updateAccessDefWithNewGrants(AccessDefinition existingAccessDef, Set<Operation> grants) {
        // This runs only when new grants exist, so the info log marks a real change.
        LOGGER.info("Updating access definition with ID: [" + existingAccessDef.getId() + "]");

        // A fresh set is built so the entry's current operation collection is not changed in
        // place.
        Set<Operation> combinedOperations = new HashSet<>(existingAccessDef.getOperations());
        combinedOperations.addAll(grants);
        existingAccessDef.setOperations(combinedOperations);
    }

    /**
     * Saves the updated managed object to DB and cache.
     */
    private void saveUpdatedManagedObject(ManagedObject managedObject) {
        // Persist to DB
        managedObjectDao.save(managedObject);

        // Persist to cache
        accessCacheService.replaceAcl(managedObject.getNamespace(), managedObject.getAcl());
    }

    /**
     * Combines all the grants for the role&propOptr from exisintRedundantAccessDef
     * and yields one accessDef with combined grants.
     *
     * @param requestedAdDto
     * @param managedObject
     * @param redundantAccessDef
     * @param allGrantsForThisRole
     */
    private AccessDefinition getManagedObjectWithCombinedAccessDefs(AccessDefinitionDto requestedAdDto, ManagedObject managedObject,
            List<AccessDefinition> redundantAccessDef, Set<Operation> allGrantsForThisRole) throws InvalidInputException {

        /**
         * remove all redundant access definitions
         */
        Set<AccessDefinition> acDiffSet = accessDefinitionCollectionDiffer.findAccessDefinitionDiff(managedObject.getAcl(),
                redundantAccessDef);
        // The ACL is rebuilt from the diff, so the order of the remaining entries follows the
        // returned set, not the old list.
        managedObject.setAcl(new ArrayList<>(acDiffSet));

        /**
         * compute combined oprAccessDef
         */
        AccessDefinitionDto combinedOprAccessDef = new AccessDefinitionDto(requestedAdDto.getRole(), requestedAdDto.getPropagation(),
                convertToOprDtoList(allGrantsForThisRole));

        /**
         * update the object's ACL with the combined access definition
         */
        AccessDefinition newAd = accessDefinitionHydrator.hydrate(combinedOprAccessDef);
        // The merged entry goes in after the redundant ones are removed, leaving one entry for
        // this role and propagation.
        managedObject.addAccessDefinition(newAd);

        return newAd;
    }

    /**
     * Parses the collection of AccessDefinitions and adds up all
     * the operations and returns the set.
     *
     * @param existingAccessDefinitions
     * @return set of all operations from the collection of access definitions
     */
    private Set<Operation> getExistingOperations(List<AccessDefinition> existingAccessDefinitions) {
        // A set, so an operation held by several redundant entries is counted once.
        Set<Operation> allExistingOprs = new HashSet<>();
        for (AccessDefinition eachAccessDef : existingAccessDefinitions) {
            allExistingOprs.addAll(eachAccessDef.getOperations());
        }
        return allExistingOprs;
    }

    /**
     * Entry point to operationCollectionDiffer to diff operations between the requested
     * and the existing access definitions.
     *
     * @param requestedOperations
     * @param allExistingOprs
     * @return set of operations which are requested to be added
     */
    private Set<Operation> getNewGrants(Set<Operation> requestedOperations, Set<Operation> allExistingOprs) {
        return operationCollectionDiffer.findGrants(requestedOperations, allExistingOprs);
    }

    /**
     * Converts the domain object of access definition to dto.
     *
     * @param ad domain object to be converted
     * @return dto of the requested domain object
     */
    private AccessDefinitionDto convertToDto(AccessDefinition ad) {
        return accessControlConverter.convert(ad, AccessDefinitionDto.class);
    }

    /**
     * Converts the set of operations to a list of operation dto.
     *
     * @param operationSet
     * @return list of operation dto
     */
    private List<OperationDto> convertToOprDtoList(Set<Operation> operationSet) {
        return operationSet.stream().map(a -> convertToOprDto(a)).collect(Collectors.toList());
    }

    /**
     * Converts the operation domain object to operation dto.
     *
     * @param opr
     * @return operation dto
     */
    private OperationDto convertToOprDto(Operation opr) {
        return accessControlConverter.convert(opr, OperationDto.class);
    }

    /**
     * Audits the additionDiff but not the deletionDiff.
     */
    private void auditGrantedAccess(Namespace objectNamespace, String roleName,
            List<OperationDto> operationsList, Propagation propagation) {
        // The deletion list is always null here; only added operations are recorded. The role name
        // is resolved with Locale.ROOT, so the audit text does not depend on the caller's locale.
        eventPublisher.publishEvent(new AccessControlChangeEvent(objectNamespace.toString(),
                accessControlMessageSource.getMessage(roleName, null, Locale.ROOT),
                operationsList.stream().map(o -> o.getNamespace().toString()).collect(Collectors.toList()),
                null, propagation.toString()));
    }
}
