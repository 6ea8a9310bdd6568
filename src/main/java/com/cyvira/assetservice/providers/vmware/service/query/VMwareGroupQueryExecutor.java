/*
 * Serves reads, listings, creates, updates, deletes and protection changes for VMware asset
 * groups, and keeps the asset-to-group mapping table in step with each group's filter. Write paths
 * check access through vmwareAccessControl first, change the repository, register or unregister
 * the group through VMGroupRegistration, and then record an audit event. Outcomes are reported by
 * finding the request's work item in the shared OperationResponse by correlation id and setting
 * its status. Membership is recomputed by running the group's OData filter, restricted to its
 * server, against the asset repository and diffing the result with the stored mapping rows. The
 * class-level transaction rolls back on any exception, so several failure paths first mark their
 * work item FAILED and then throw.
 */
package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.assetgroupmodel.model.AssetIdOnly;
import com.cyvira.assetservice.assetgroupmodel.model.AssetToGroupMapping;
import com.cyvira.assetservice.providers.vmware.accesscontrol.RegistrationContext;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMGroupRegistration;
import com.cyvira.assetservice.providers.vmware.audit.VMwareAssetGroupAuditService;
import com.cyvira.assetservice.providers.vmware.converter.VMwareAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDeleteContextDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupWriteDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.exception.EntityExistsException;
import com.cyvira.assetservice.providers.vmware.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.vmware.exception.SubscriptionExistsException;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.repository.VMwareAssetGroupMappingRepository;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * The strategy class for executing VMware asset group related queries.
 *
 */
@Component
@Transactional(rollbackFor = Exception.class)
public class VMwareGroupQueryExecutor extends VMwareQueryExecutionStrategy {

    /**
     * Resolves the localized texts put into work items and exceptions, always using the locale
     * carried by the request's context.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Reads existing mapping rows and batch-deletes stale ones; new mapping rows are written
     * through entityManager instead.
     */
    @Autowired
    private VMwareAssetGroupMappingRepository vMwareAssetGroupMappingRepository;

    /**
     * Turns write DTOs into AssetGroup entities, and entities into response DTOs and audit DTOs.
     */
    @Autowired
    private VMwareAssetGroupObjectConverter converter;

    /**
     * Registers and unregisters groups in access control and derives a new group's parent
     * namespace from its filter constraint.
     */
    @Autowired
    private VMGroupRegistration vmGroupRegistration;

    /**
     * Used only by addNewMapping, to persist mapping rows and to flush and clear the persistence
     * context in batches.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Injected by bean name; receives the create, update, delete and unauthorized-operation audit
     * events raised in this class.
     */
    @Autowired
    @Qualifier("defaultVMwareAssetGroupAuditService")
    private VMwareAssetGroupAuditService assetGroupAuditService;

    public static final ILogger LOGGER = LoggerFactory.getLogger(VMwareGroupQueryExecutor.class);

    /**
     * @param assetId VMware asset group entity ID
     * @param vmwareCriteriaQuery VMware criteria query
     * @return the DTO asset group to be wrapped in an HTTP response
     * @throws EntityNotFoundException
     */
    @Override
    public CyviRaResource getById(String assetId,
            final VMwareCriteriaQuery vmwareCriteriaQuery)
            throws EntityNotFoundException {
        // Prefix placed in front of this method's log lines; the other methods follow the same
        // pattern with their own names.
        String who = ":getById - ";

        // An empty Optional leads to the not-found branch, which throws, whereas getReferenceById
        // returns null for the same case.
        Optional<AssetGroup> assetGroup = vmwareAssetGroupRepository
                .getAssetGroupById(assetId);

        if (assetGroup.isPresent()) {
            AssetGroup vmGroup = assetGroup.get();

            // Check view access
            if (!vmwareAccessControl.checkVMGroupAssetViewAccess(vmGroup,
                    vmwareCriteriaQuery.getContext().getAuthContext())) {
                // Audit unauthorized operation
                VMwareAssetGroupDto vmGroupDto = converter.convertAssetGroupToVMwareAssetGroupDtoForAudit(
                        vmGroup);
                // The denied attempt is audited before the exception is thrown, so it is recorded
                // even though the request fails.
                assetGroupAuditService.auditVMwareAssetGroupUnauthorizedOperation(
                        3206,
                        vmGroupDto, "VIEW",
                        vmwareCriteriaQuery.getPrincipal());

                LOGGER.error(
                        who + "The user does not have permissions to perform "
                                + "the requested operation "
                                + Constants.VM_GROUP_VIEW_OPERATION_NAMESPACE.toString()
                                + "on the asset group that has the id: "
                                + assetId);
                // A read has no OperationResponse, so no work item is touched; the caller gets one
                // localized message that names the asset id.
                throw new NoPermissionException(Collections.singletonList(
                        VMwareLocalizationUtils.GROUP_VIEW_ERROR_NOT_AUTHORIZED.localize(
                                messageSource,
                                vmwareCriteriaQuery.getContext().getLocale(),
                                assetId)));
            }

            // The query's selections and meta fields are passed to the converter, which shapes the
            // returned DTO.
            return converter.convertAssetGroupToVMwareAssetGroupDto(
                    vmGroup, vmwareCriteriaQuery.getSelections(),
                    vmwareCriteriaQuery.getMetaFields());
        } else {
            LOGGER.error(who + "An asset group with ID "
                    + assetId + " does not exist.");
            // The message is built from the localization key and the id, not from already
            // localized text as most other throws here do.
            throw new EntityNotFoundException(
                    new LocalizableMessage(
                            VMwareLocalizationUtils.GROUP_DOES_NOT_EXIST.getKey(),
                            new String[] { assetId }));
        }
    }

    /**
     * @param assetId VMware asset group entity ID
     * @return the AssetGroup entity
     */
    @Override
    public AssetGroup getReferenceById(String assetId) {
        // Returns the entity itself, or null when no group has that id, so callers must check for
        // null.
        Optional<AssetGroup> assetGroup =
                vmwareAssetGroupRepository.getAssetGroupById(assetId);
        if (assetGroup.isPresent()) {
            return assetGroup.get();
        }
        return null;
    }

    /**
     * @param startPosition page offset
     * @param maxResult page limit
     * @param vmwareCriteriaQuery VMware criteria query
     * @return the list of DTO asset groups to be wrapped in an HTTP response
     */
    @Override
    public List<CyviRaResource> getResultList(final int startPosition,
            final int maxResult, final VMwareCriteriaQuery vmwareCriteriaQuery) {
        String who = ":getResultList - ";

        LOGGER.debug(who + "Entering getResultList for VMware query "
                + vmwareCriteriaQuery.getQueryName() + " with page offset "
                + startPosition + " and page limit " + maxResult);

        List<CyviRaResource> resultList = new ArrayList<>();
        // Only the query named "assets" loads anything; any other name yields an empty list, which
        // still passes through addSortMapToResults.
        if ("assets".equals(
                vmwareCriteriaQuery.getQueryName())) {
            // Group-type assets are requested, which is why each result is cast to AssetGroup
            // below; offset and limit pass through unchanged.
            List<BaseAsset> results = getAssetsWithViewAccess(
                    VMwareAssetType.VMWARE_VM_GROUP_ASSET,
                    startPosition, maxResult, vmwareCriteriaQuery);

            results.forEach(result -> resultList
                    .add(converter
                            .convertAssetGroupToVMwareAssetGroupDto(
                                    (AssetGroup) result,
                                    vmwareCriteriaQuery.getSelections(),
                                    vmwareCriteriaQuery.getMetaFields())));
        }
        // Sort values are attached after conversion because they are read from the DTOs, not from
        // the entities.
        addSortMapToResults(resultList, vmwareCriteriaQuery);
        return resultList;
    }

    @Override
    public void deleteVMwareAsset( // NOSONAR - cc, nested try statement
            VMwareAssetDeleteContextDto vmwareAssetDeleteContextDto,
            OperationResponse operationResponse,
            VMwareCriteriaQuery vmCriteriaQuery) throws Exception {
        // The log prefix reads deleteVMwareAssetGroup although the method is deleteVMwareAsset; it
        // only affects log text.
        String who = ":deleteVMwareAssetGroup - ";

        String assetGroupId = vmwareAssetDeleteContextDto.getAssetId();

        try {
            Optional<AssetGroup> assetGroup =
                    vmwareAssetGroupRepository.getAssetGroupById(assetGroupId);

            // For a missing group the work item is marked FAILED at 100 percent and the summary is
            // refreshed before the throw, so the response shows the failure.
            if (!assetGroup.isPresent()) {
                updateWorkItemResponse(
                        "FAILED", 100,
                        vmwareAssetDeleteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.GROUP_DOES_NOT_EXIST.localize(messageSource,
                                vmCriteriaQuery.getContext().getLocale(), assetGroupId),
                        operationResponse, null);
                operationResponse.updateOperationSummary();

                LOGGER.error(who + "An asset group with ID "
                        + assetGroupId + " does not exist.");
                throw new AssetServiceException(
                        VMwareLocalizationUtils.GROUP_DOES_NOT_EXIST.localize(messageSource,
                                vmCriteriaQuery.getContext().getLocale(), assetGroupId));
            }

            AssetGroup vmGroup = assetGroup.get();

            // Check delete access
            if (vmwareAccessControl.checkVMGroupAssetDeleteAccess(vmGroup,
                    vmCriteriaQuery.getContext().getAuthContext())) {
                // Steps run in this order: the row is removed, the group is unregistered, then the
                // delete is audited. An exception from any step reaches the catch blocks below.
                vmwareAssetGroupRepository.deleteAssetGroupById(vmGroup);

                vmGroupRegistration.unregisterVMGroup(buildRegistrationContext(vmGroup,
                        this, vmwareAssetDeleteContextDto.getCorrelationId(),
                        operationResponse, null, null,
                        vmCriteriaQuery.getContext().getLocale()));

                // Audit delete operation
                VMwareAssetGroupDto vmGroupDto = converter.convertAssetGroupToVMwareAssetGroupDtoForAudit(
                        vmGroup);
                assetGroupAuditService.auditVMwareAssetGroupDelete(
                        3202,
                        vmGroupDto, vmCriteriaQuery.getPrincipal());

            } else {
                // An unauthorized delete does not throw. The work item gets FAILED with status
                // code FORBIDDEN, the attempt is audited, and control falls through to the final
                // summary update.
                updateWorkItemResponse(
                        "FAILED",
                        100,
                        vmwareAssetDeleteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.GROUP_DELETE_NOT_AUTHORIZED
                                .localize(messageSource,
                                        vmCriteriaQuery.getContext().getLocale()),
                        operationResponse,
                        "FORBIDDEN");

                LOGGER.error(who + "Delete VM group unauthorized: "
                        + assetGroupId);

                // Audit unauthorized operation
                VMwareAssetGroupDto vmGroupDto = converter.convertAssetGroupToVMwareAssetGroupDtoForAudit(
                        vmGroup);
                assetGroupAuditService.auditVMwareAssetGroupUnauthorizedOperation(
                        3205,
                        vmGroupDto, "DELETE",
                        vmCriteriaQuery.getPrincipal());
            }
        } catch (SubscriptionExistsException subscriptionException) {
            // A subscription conflict is rethrown as AssetServiceException carrying the first
            // localized detail; this branch does not update the work item.
            LOGGER.error(who + "Cannot Delete VM Asset Group with AssetId: "
                + vmwareAssetDeleteContextDto.getAssetId()
                    + "as it was subscribed to a protectionplan.");
            throw new AssetServiceException(
                    subscriptionException.getLocalizedErrorDetails(messageSource,
                            vmCriteriaQuery.getContext().getLocale()).get(0));
        } catch (Exception exception) {
            // Any other failure puts exception.toString() into the work item and refreshes the
            // summary before rethrowing a localized GROUP_DELETE_ERROR that names the group id and
            // the cause.
            updateWorkItemResponse("FAILED",
                    100,
                    vmwareAssetDeleteContextDto.getCorrelationId(),
                    exception.toString(), operationResponse, null);
            operationResponse.updateOperationSummary();

            LOGGER.error(who + "An error has occurred while deleting the "
                    + "VMware asset group with ID "
                    + assetGroupId + ": " + exception.getLocalizedMessage(), exception);

            // Throw an exception so the transaction up to this point is rolled back.
            throw new AssetServiceException(
                    VMwareLocalizationUtils.GROUP_DELETE_ERROR.localize(messageSource,
                            vmCriteriaQuery.getContext().getLocale(),
                            assetGroupId,
                            exception.getLocalizedMessage()));
        }
        // Reached after a successful delete or an unauthorized one; the summary is recomputed from
        // the work items updated above.
        operationResponse.updateOperationSummary();
    }

    /**
     * Maps each sort property that the resource exposes to that property's value. Example:
     * ordering by displayName on a DTO whose displayName is "g1" gives {displayName=g1}. When
     * there is no ordering or it is unsorted, null is returned rather than an empty map, so the
     * DTO's sorted attributes become null.
     */
    private Map<String, Object> createSortMap(Object asset, VMwareCriteriaQuery vmwareCriteriaQuery) {
        Sort orderBy = vmwareCriteriaQuery.getOrderBy();
        if (null != orderBy && orderBy.isSorted()) {
            HashMap<String, Object> sortMap = new HashMap<>();
            for (Sort.Order order : orderBy) {
                // Existence is probed with the nested-path lookup and the value is read with the
                // simple lookup; a read failure is only logged and leaves that property out of the
                // map.
                if (objectHasProperty(asset, order.getProperty())) {
                    try {
                        sortMap.put(order.getProperty(), PropertyUtils.getProperty(asset, order.getProperty()));
                    } catch ( Exception ex ) {
                        LOGGER.error(ex.getMessage());
                    }
                }
            }
            return sortMap;
        } else {
            return null;
        }
    }

    /**
     * True when PropertyUtils can resolve the path. Any exception, including a missing property,
     * is logged at error level and gives false, so the boxed result is never null.
     */
    private Boolean objectHasProperty(Object obj, String propertyName) {
        try {
            PropertyUtils.getNestedProperty( obj, propertyName );
            return true;
        } catch ( Exception ex ) {
            LOGGER.error(ex.getMessage());
            return false;
        }
    }

    /**
     * Package-private and mutates the DTOs in place. createSortMap runs for every entry, but only
     * VMwareAssetGroupDto instances receive the map.
     */
    void addSortMapToResults(List<CyviRaResource> results ,  VMwareCriteriaQuery vmwareCriteriaQuery) {
        for(CyviRaResource result : results) {
            Map<String, Object> sortMap = createSortMap( result ,  vmwareCriteriaQuery);
            if(result instanceof VMwareAssetGroupDto) {
                ((VMwareAssetGroupDto) result).setSortedAttributes(sortMap);
            }
        }
    }

    /**
     * remap Assets To Groups
     **/
    public void reMapAssetsToGroups() {
        String who = ":reMapAssetsToGroups - ";

        // A freshly constructed criteria query is used here only for paging through all groups.
        VMwareCriteriaQuery vmwareCriteriaQuery = new VMwareCriteriaQuery<>();

        int startPosition = 0;
        int batchSize = 1000;

        List<AssetGroup> groups;

        // Groups are fetched in pages of 1000 until a page comes back short. Example: 2,500 groups
        // give pages of 1000, 1000 and 500, and the loop ends after the third page. Exactly 2,000
        // groups need a fourth fetch that returns an empty page.
        do {
            groups = vmwareAssetGroupRepository.getAssetGroups(startPosition, batchSize,
                    vmwareCriteriaQuery);

            groups.forEach(group -> {
                // A failure for one group is logged and skipped, so the remaining groups are still
                // remapped.
                try {
                    mapAssetsToGroup(group);
                } catch (Exception e) {
                    LOGGER.error(who + "Unable to map Assets to Group.  Group = "
                            + group.getDisplayName() + " " + e.getMessage());
                }
            });

            // The offset advances by the number of groups actually returned, which keeps the next
            // page contiguous with this one.
            startPosition += groups.size();
        } while(groups.size() == batchSize);
    }

    /**
     * map Assets To Groups
     **/
    public void mapAssetsToGroup(AssetGroup assetGroup) {
        // Both sets are computed before any write, and only the difference is applied. Example:
        // stored {1,2,3} and a filter that now matches {2,3,4}: the mapping for 1 is deleted, the
        // mapping for 4 is added, and 2 and 3 are left alone.
        Set<Integer> newAssetIdsOfGroup = calculateNewAssetIdsOfGroup(assetGroup);
        Set<Integer> oldAssetIdsOfGroup = fetchOldAssetIdsOfGroup(assetGroup);

        // Deletes run before inserts; the two id sets are disjoint differences, so neither step
        // touches rows the other step writes.
        deleteStaleMappings(assetGroup.getAssetGroupId(),
                newAssetIdsOfGroup, oldAssetIdsOfGroup);

        addNewMapping(assetGroup.getAssetGroupId(),
                newAssetIdsOfGroup, oldAssetIdsOfGroup);
    }

    private void deleteStaleMappings(int groupId, Set<Integer> newAssetIds, Set<Integer> oldAssetIds) {
        String who = ":deleteStaleMappings - ";

        //get asset ids to delete
        Set<Integer> assetIdsToDelete = new HashSet<>();

        // The union followed by removal of the new ids leaves old minus new. Example: old {1,2},
        // new {2,3} gives {1}.
        assetIdsToDelete.addAll(oldAssetIds);
        assetIdsToDelete.addAll(newAssetIds);
        assetIdsToDelete.removeAll(newAssetIds);

        if (!assetIdsToDelete.isEmpty()) {
            // Counts mappings queued for deletion; its low eight bits decide when a batch is sent.
            int deleteCounter = 0;
            Set<AssetToGroupMapping> currentDeleteSet = new HashSet<>();
            // Build up a Set of AssetToGroupMapping rows to be removed
            Set<AssetToGroupMapping> mappingsToBeDeleted = assetIdsToDelete.stream()
                    .map(assetId -> new AssetToGroupMapping(groupId, assetId))
                    .collect(Collectors.toSet());

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "Removing old Mappings for Group with ID "
                        + groupId);
            }

            for (AssetToGroupMapping currentMapping : mappingsToBeDeleted) {
                deleteCounter++;
                currentDeleteSet.add(currentMapping);
                //When set reaches 256 in size, remove that batch
                if ((deleteCounter & 0xFF) == 0) {
                    // (deleteCounter & 0xFF) == 0 exactly when the count is a multiple of 256.
                    // Example: 600 stale ids are sent as batches at counts 256 and 512, and the
                    // remaining 88 are sent after the loop.
                    vMwareAssetGroupMappingRepository.deleteInBatch(currentDeleteSet);
                    //Clear the current set once it is written to DB
                    currentDeleteSet.clear();
                }
            }

            // Sends the remainder that did not fill a whole batch of 256; it is empty only when
            // the total is a multiple of 256.
            if (!currentDeleteSet.isEmpty()) {
                vMwareAssetGroupMappingRepository.deleteInBatch(currentDeleteSet);
            }
        }
    }

    private void addNewMapping(int groupId, Set<Integer> newAssetIds, Set<Integer> oldAssetIds) {
        String who = ":addNewMapping - ";

        //get asset ids to add
        Set<Integer> assetIdsToAdd = new HashSet<>();

        // The union followed by removal of the old ids leaves new minus old. Example: old {1,2},
        // new {2,3} gives {3}.
        assetIdsToAdd.addAll(oldAssetIds);
        assetIdsToAdd.addAll(newAssetIds);
        assetIdsToAdd.removeAll(oldAssetIds);

        if (!assetIdsToAdd.isEmpty()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "Adding new Mappings for Group with ID "
                        + groupId);
            }

            int assetCounter = 0;
            for (int assetId : assetIdsToAdd) {
                assetCounter++;
                AssetToGroupMapping assetToGroupMapping = new AssetToGroupMapping(
                        groupId, assetId);

                // Each mapping is persisted on its own; the database write happens at the next
                // flush.
                entityManager.persist(assetToGroupMapping);

                //flush changes to DB after every 128 persisted mappings
                if (assetCounter > 0
                        && (assetCounter & 0x7F) == 0) {
                    // Flushing writes the pending inserts, and clearing detaches every managed
                    // entity so the persistence context stays small during large remaps.
                    entityManager.flush();
                    entityManager.clear();
                }
            }
        }
    }

    private Set<Integer> fetchOldAssetIdsOfGroup(AssetGroup assetGroup) {
        // Reads the stored mappings of this group as asset-id projections and collects the ids
        // into a set for diffing.
        return vMwareAssetGroupMappingRepository.findByAssetGroupId(assetGroup.getAssetGroupId())
                .stream()
                .map(AssetIdOnly::getAssetId)
                .collect(Collectors.toSet());
    }

    private Set<Integer> calculateNewAssetIdsOfGroup(AssetGroup assetGroup) {

        // The group's own filter is wrapped in parentheses so that an "or" inside it cannot bind
        // across the added server restriction. Example: a filter "a or b" becomes "(a or b) and
        // (vCenter eq 'X' or host eq 'X')". Single quotes in the constraint value are doubled, as
        // OData string literals require.
        String constraint = String.valueOf(assetGroup.getFilterConstraint()).replace("'", "''");
        // The group's own filter is wrapped in parentheses before the server clause is appended.
        String filter = "(" + assetGroup.getoDataQueryFilter() + ")"
                        + " and (vCenter eq '"
                        + constraint + "'"
                        + " or host eq '"
                        + constraint + "')";

        // Find assets that match the asset group criteria and create mappings
        VMwareCriteriaQuery vMwareCriteriaQuery = new VMwareCriteriaQuery<>();
        // The combined filter becomes the query's OData restriction; the repository returns the
        // ids of all matching assets.
        vMwareCriteriaQuery.whereOdata(filter);
        List<Integer> vMwareAssets = vmwareAssetRepository
                .getAssetGroupMappingAssetIds(vMwareCriteriaQuery);
        // Copying the list into a HashSet removes duplicate ids, so the diff in mapAssetsToGroup
        // works on distinct values.
        return new HashSet<>(vMwareAssets);
    }

    /**
     * Create or update VMware asset group
     */
    @Override
    public void createOrUpdateVMwareAsset(VMwareAssetWriteContextDto vmwareAssetWriteContextDto,
            OperationResponse operationResponse, VMwareCriteriaQuery vmCriteriaQuery)
            throws EntityNotFoundException, EntityExistsException, UnsupportedServerTypeException {

        String who = ":createOrUpdateVmwareAsset - ";

        VMwareAssetGroupWriteDto assetGroup = vmwareAssetWriteContextDto.getAssetGroup();
        String id = assetGroup.getId();

        // A non-empty id means a full update of that group (isSparseUpdate false); a null or empty
        // id means a create.
        if (id != null && !id.isEmpty()) {
            LOGGER.debug(who + "Updating asset group with id: " + id);
            updateVMwareAssetGroup(id, vmwareAssetWriteContextDto, false, operationResponse, vmCriteriaQuery);
        } else {
            // The namespace derived from the filter constraint is set on the DTO before the
            // create-access check, which receives that DTO.
            assetGroup.setNamespace(vmGroupRegistration
                    .getVMGroupParentNamespace(
                            vmwareAssetWriteContextDto.getAssetGroup().getFilterConstraint()));

            // Check the user's permissions to perform this operation
            if (vmwareAccessControl.checkVMGroupAssetCreateAccess(assetGroup,
                    vmCriteriaQuery.getContext().getAuthContext())) {
                LOGGER.debug(who + "Creating asset group with displayName"
                        + assetGroup.getCommonAssetAttributes().getDisplayName());
                // The link prefix and principal are taken from the query and passed separately, so
                // they reach the registration context.
                registerAndCreateVMwareAsset(vmwareAssetWriteContextDto, operationResponse,
                        vmCriteriaQuery.getLinkPrefix(), vmCriteriaQuery.getPrincipal(), vmCriteriaQuery);
            } else {
                // An unauthorized create does not throw. The work item gets FAILED with FORBIDDEN,
                // and the audit DTO is built from the write context because no entity exists yet.
                updateWorkItemResponse("FAILED",
                        100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.GROUP_ADD_ERROR_NOT_AUTHORIZED.localize(messageSource,
                                vmCriteriaQuery.getContext().getLocale()),
                        operationResponse, "FORBIDDEN");

                LOGGER.error("Create VM group unauthorized: "
                        + assetGroup.getCommonAssetAttributes().getDisplayName());

                // Audit unauthorized operation
                VMwareAssetGroupDto vmGroupDto = converter.convertVMwareAssetWriteContextDtoToVMwareAssetGroupDtoForAudit(
                        vmwareAssetWriteContextDto);
                assetGroupAuditService.auditVMwareAssetGroupUnauthorizedOperation(
                        3203,
                        vmGroupDto, "ADD",
                        vmCriteriaQuery.getPrincipal());
            }
        }
    }

    /** Creates a VMware asset group and registers it with the Access Control Service */
    @Override
    public void registerAndCreateVMwareAsset(VMwareAssetWriteContextDto vmwareAssetWriteContextDto,
            OperationResponse operationResponse, String linkPrefix, String principal,
            VMwareCriteriaQuery vmCriteriaQuery) throws UnsupportedServerTypeException {
        String who = ":registerAndCreateVMwareAsset -";

        String correlationId = vmwareAssetWriteContextDto.getCorrelationId();

        // ***** Check if any of the required fields are invalid *****
        if (isRequiredFieldsInvalid(vmwareAssetWriteContextDto, operationResponse, vmCriteriaQuery)) {
            // Validation failures have already marked the work item FAILED inside
            // isRequiredFieldsInvalid, so this returns without throwing.
            return;
        }

        // Converts the dto into an entity in order to save it in the database
        LOGGER.debug(who + "Converting vmwareAssetWriteContextDto to AssetGroup with correlationID: "
                + correlationId);

        // The DTO is converted into a new AssetGroup instance, not into a loaded entity.
        AssetGroup assetGroup = converter.convertVMwareAssetGroupWriteDtoToAssetGroup(
                vmwareAssetWriteContextDto.getAssetGroup(), new AssetGroup());

        // Registers asset group with RBAC and creates VMware asset group
        try {
            // The registration context carries this executor as caller, together with the
            // correlation id, response, link prefix, principal and locale.
            vmGroupRegistration.registerVMGroup(buildRegistrationContext(assetGroup, this, correlationId,
                    operationResponse, linkPrefix, principal, vmCriteriaQuery.getContext().getLocale()));
        } catch (UnsupportedServerTypeException e) {
            // Only UnsupportedServerTypeException is handled here. It is recorded with its first
            // localized detail, logged, and rethrown unchanged so the transaction rolls back.
            // Other exceptions propagate without a work-item update.
            updateWorkItemResponse("FAILED",
                    100,
                    vmwareAssetWriteContextDto.getCorrelationId(),
                    e.getLocalizedErrorDetails(messageSource, vmCriteriaQuery.getContext().getLocale()).get(0),
                    operationResponse, null);

            LOGGER.error(who + "VMware asset group registration failed with correlationId "
                            + vmwareAssetWriteContextDto.getCorrelationId() + " - "
                            + e.getLocalizedErrorDetails(messageSource, vmCriteriaQuery.getContext().getLocale()).get(0), 
                    e);
            throw e;
        }
    }

    /** Creates VMware asset group */
    public void createVMwareAssetGroup(RegistrationContext context) throws EntityExistsException {

        String who = ":createVMwareAssetGroup - ";

        AssetGroup assetGroup = context.getVmwareAssetGroup();

        // The display name is read once and reused for the duplicate check, the logs and the error
        // messages.
        String displayName = assetGroup.getDisplayName();

        try {
            // Checks if an asset group with the specified name already exists
            // in the VmwareAssetGroup table.
            if (vmwareAssetGroupRepository.checkIfGroupNameExists(displayName)) {
                LOGGER.error("An asset group with the name " + displayName
                        + " already exists.");
                // The duplicate-name exception is thrown inside the try so that the
                // EntityExistsException catch below marks the work item FAILED before rethrowing
                // it.
                throw new EntityExistsException(
                        new LocalizableMessage(
                                VMwareLocalizationUtils.GROUP_ALREADY_EXISTS.getKey(),
                                new String[] { displayName }));
            }

            LOGGER.info(who + "Creating asset group with display name "
                    + displayName);

            // The entity returned by the save replaces the local reference, so the mapping, the
            // self link and the audit all use it.
            assetGroup = vmwareAssetGroupRepository.saveAssetGroup(assetGroup,
                    context.getCorrelationId());

            // Map assets for the newly created asset group
            mapAssetsToGroup(assetGroup);

            // SUCCESS is set only after both the save and the mapping. The result is null when no
            // work item has this correlation id, and then no self link is added.
            WorkItemResponse workItemResponse =
                    updateWorkItemResponse("SUCCESS", 100,
                            context.getCorrelationId(),
                            VMwareLocalizationUtils.ASSET_CREATED.localize(messageSource, context.getLocale()),
                            context.getOperationResponse(), null);
            if (workItemResponse != null) {
                workItemResponse.addSelfLink(context.getLinkPrefix(), assetGroup.getId());
            }

            // Audit create operation
            VMwareAssetGroupDto vmGroupDto = converter.convertAssetGroupToVMwareAssetGroupDtoForAudit(assetGroup);
            assetGroupAuditService.auditVMwareAssetGroupCreate(3200,
                    vmGroupDto, context.getPrincipal());
        } catch (EntityExistsException entityExistsException) {

            // Marks the work item FAILED with the exception's first localized detail and rethrows
            // the same exception.
            updateWorkItemResponse("FAILED",
                    100,
                    context.getCorrelationId(),
                    entityExistsException.getLocalizedErrorDetails(messageSource,
                            context.getLocale()).get(0),
                    context.getOperationResponse(), null);

            LOGGER.error(who + "An error has occurred while adding VMware asset group with the name "
                    + displayName + ": " + entityExistsException.toString());

            throw entityExistsException;
        } catch (Exception exception) {
            // Any other failure is wrapped in AssetServiceException with GROUP_ADD_ERROR naming
            // the display name; the original exception appears only in the log.
            updateWorkItemResponse("FAILED",
                    100,
                    context.getCorrelationId(),
                    VMwareLocalizationUtils.GROUP_ADD_ERROR.localize(messageSource,
                            context.getLocale(), displayName),
                    context.getOperationResponse(), null);

            LOGGER.error(who + "An error has occurred while adding VMware asset group with the name "
                    + displayName + ": " + exception.toString(), exception);

            throw new AssetServiceException(VMwareLocalizationUtils.GROUP_ADD_ERROR.localize(messageSource,
                    context.getLocale(), displayName));
        }
    }

    /** Modifies a VMware asset group corresponding to the specified guid*/
    private void updateVMwareAssetGroup(String guid,
            VMwareAssetWriteContextDto vmwareAssetWriteContextDto, boolean isSparseUpdate,
            OperationResponse operationResponse, VMwareCriteriaQuery vmCriteriaQuery)
            throws EntityExistsException, EntityNotFoundException, UnsupportedServerTypeException {

        String who = ":updateVMwareAssetGroup - ";

        // Assigned only on the path that reaches the final SUCCESS update; the early returns leave
        // the method before it is read.
        AssetGroup assetGroup;

        try {
            // Checks if guid is valid
            AssetGroup existingAssetGroup = vmwareAssetGroupRepository
                    .findExistingVmwareAssetGroup(guid).orElse(null);

            // The not-found case throws EntityNotFoundException from inside the try.
            if (existingAssetGroup == null) {
                LOGGER.error(who + "An asset group with ID "
                        + guid + " does not exist.");
                throw new EntityNotFoundException(
                        new LocalizableMessage(
                                VMwareLocalizationUtils.GROUP_DOES_NOT_EXIST.getKey(),
                                new String[] { guid }));
            }

            // Check the user's permissions to perform this operation
            if (!vmwareAccessControl.checkVMGroupAssetUpdateAccess(existingAssetGroup,
                    vmCriteriaQuery.getContext().getAuthContext())) {
                // An unauthorized update marks the work item FAILED with FORBIDDEN, audits the
                // attempt and returns without throwing, which also skips the SUCCESS update at the
                // end.
                updateWorkItemResponse("FAILED",
                        100, vmwareAssetWriteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.GROUP_UPDATE_ERROR_NOT_AUTHORIZED.localize(messageSource,
                                vmCriteriaQuery.getContext().getLocale()),
                        operationResponse, "FORBIDDEN");

                LOGGER.error(who + "Update VM group unauthorized: " + guid);

                // Audit unauthorized operation
                VMwareAssetGroupDto existingVMGroupDto = converter.convertAssetGroupToVMwareAssetGroupDtoForAudit(
                    existingAssetGroup);
                assetGroupAuditService.auditVMwareAssetGroupUnauthorizedOperation(
                    3204,
                    existingVMGroupDto, "UPDATE",
                    vmCriteriaQuery.getPrincipal());
                return;
            } else  {
                // Only full updates run required-field validation; a sparse update goes straight
                // to the duplicate-name check.
                if (!isSparseUpdate) {
                    // Check if any of the required fields are invalid
                    if (isRequiredFieldsInvalid(vmwareAssetWriteContextDto,
                            operationResponse, vmCriteriaQuery)) {
                        return;
                    }
                }

                // displayName stays null when the DTO has no common attributes, which skips the
                // duplicate-name check.
                String displayName = null;
                if (vmwareAssetWriteContextDto.getAssetGroup().getCommonAssetAttributes() != null) {
                    displayName = vmwareAssetWriteContextDto.getAssetGroup()
                            .getCommonAssetAttributes().getDisplayName();
                }

                // Checks if an asset group with the displayName already exists
                // in the VmwareAssetGroup table.
                if (displayName != null && !displayName.isEmpty()
                        && !existingAssetGroup.getDisplayName().equals(displayName)
                        && vmwareAssetGroupRepository.checkIfGroupNameExists(displayName)) {
                    // The duplicate check runs only for a non-empty name that differs from the
                    // current one, so a group can resend its own name. Example: renaming "g1" to
                    // "g1" passes, and renaming it to "g2" fails while another group named "g2"
                    // exists.
                    LOGGER.error(who + "An asset group with the name "
                            + displayName + " already exists.");
                    throw new EntityExistsException(
                            new LocalizableMessage(
                                    VMwareLocalizationUtils.GROUP_ALREADY_EXISTS.getKey(),
                                    new String[] { displayName }));
                }
                // The audit's before-state is captured here, before the converter writes the new
                // values into existingAssetGroup.
                VMwareAssetGroupDto existingVMGroupDto = converter.convertAssetGroupToVMwareAssetGroupDtoForAudit(
                        existingAssetGroup);

                // Converts the dto into an entity in order to modify an existing asset group
                LOGGER.info(who + "Updating asset group with display name "
                        + displayName);

                // Save info about old VM group
                AssetGroup savedExistingAssetGroup = saveExistingVmwareAssetGroupForRbacUnregistration(existingAssetGroup);

                // The snapshot taken just above keeps the old id, name, constraint and filter,
                // because the converters below receive existingAssetGroup as their target.
                if(isSparseUpdate) {
                    assetGroup = converter.convertVMwareAssetGroupWriteDtoToAssetGroupForSparseUpdate(
                            vmwareAssetWriteContextDto.getAssetGroup(), existingAssetGroup);
                } else {
                    assetGroup = converter.convertVMwareAssetGroupWriteDtoToAssetGroup(
                            vmwareAssetWriteContextDto.getAssetGroup(), existingAssetGroup);
                }

                // If we change filterConstraint attribute we must check new server and unregister
                //  old server
                if (!savedExistingAssetGroup.getFilterConstraint().equalsIgnoreCase(assetGroup.getFilterConstraint())) {
                    // Check the user's permissions on the new server
                    if (!vmwareAccessControl.checkVMGroupAssetUpdateAccess(assetGroup,
                            vmCriteriaQuery.getContext().getAuthContext())) {
                        // Losing access on the new server marks the work item FAILED with
                        // FORBIDDEN and audits the attempt with the new state. The
                        // NoPermissionException thrown next is rethrown by its catch without
                        // changing the work item again.
                        updateWorkItemResponse("FAILED",
                                100, vmwareAssetWriteContextDto.getCorrelationId(),
                                VMwareLocalizationUtils.GROUP_UPDATE_ERROR_NOT_AUTHORIZED.localize(messageSource,
                                        vmCriteriaQuery.getContext().getLocale(), guid),
                                operationResponse, "FORBIDDEN");

                        LOGGER.error(who + "Update of VM group: " + guid +
                                "with new server unauthorized");

                        // Audit unauthorized operation
                        VMwareAssetGroupDto unauthorizedVMGroupDto =
                            converter.convertAssetGroupToVMwareAssetGroupDtoForAudit(assetGroup);
                        assetGroupAuditService.auditVMwareAssetGroupUnauthorizedOperation(
                            3204,
                            unauthorizedVMGroupDto, "UPDATE",
                            vmCriteriaQuery.getPrincipal());

                        throw new NoPermissionException(Collections.singletonList(
                                VMwareLocalizationUtils.GROUP_UPDATE_ERROR_FILTER_CONSTRAINT_NOT_AUTHORIZED
                                        .localize(messageSource,
                                                vmCriteriaQuery.getContext().getLocale(),
                                                assetGroup.getFilterConstraint(), assetGroup.getId())));
                    }

                    // Update RBAC namespace (un-register/register)
                    registerAssetGroupWithNewVmServer(savedExistingAssetGroup, assetGroup,
                            vmwareAssetWriteContextDto.getCorrelationId(), operationResponse,
                            vmCriteriaQuery.getLinkPrefix(), vmCriteriaQuery.getPrincipal(),
                            vmCriteriaQuery.getContext().getLocale(), vmCriteriaQuery.getQueryName());
                }

                // The row is written only after any re-registration, so a registration failure
                // aborts the update before this step.
                vmwareAssetGroupRepository.updateAssetGroup(assetGroup,
                        vmwareAssetWriteContextDto.getCorrelationId());

                // Map assets whenever a filterConstraint or oDataQueryFilter is changed
                // when the asset group gets updated
                // Compare filterConstraint and oDataQueryFilter before and after
                if (!assetGroup.getFilterConstraint().equals(savedExistingAssetGroup.getFilterConstraint())
                        || !assetGroup.getoDataQueryFilter().equals(savedExistingAssetGroup.getoDataQueryFilter())) {
                    // Remapping runs only when the filter constraint or the OData filter changed,
                    // compared exactly. The re-registration check above ignores case, so a change
                    // from "VC1" to "vc1" remaps without re-registering.
                    mapAssetsToGroup(assetGroup);
                }

                // Audit update operation
                VMwareAssetGroupDto updatedVMGroupDto = converter.convertAssetGroupToVMwareAssetGroupDtoForAudit(
                    assetGroup);
                // The audit receives both the before-state and the after-state of the group.
                assetGroupAuditService.auditVMwareAssetGroupUpdate(
                    3201,
                    existingVMGroupDto, updatedVMGroupDto, vmCriteriaQuery.getPrincipal());
            }
        } catch (EntityExistsException entityExistsException) {
            // A name conflict marks the work item FAILED with the first localized detail and is
            // rethrown.
            updateWorkItemResponse("FAILED",
                    100,
                    vmwareAssetWriteContextDto.getCorrelationId(),
                    entityExistsException.getLocalizedErrorDetails(messageSource,
                            vmCriteriaQuery.getContext().getLocale()).get(0),
                    operationResponse, null);

            LOGGER.error(who + "An error has occurred while updating VMware asset group with GUID "
                    + guid + ": " + entityExistsException.toString(), entityExistsException);
            throw entityExistsException;
        } catch (NoPermissionException noPermissionException) {
            // The work item was already set before this exception was thrown, so it is only logged
            // and rethrown.
            LOGGER.error(who + "An error has occurred while updating VMware asset group with GUID "
                    + guid + ": " + noPermissionException.toString(), noPermissionException);
            throw noPermissionException;
        } catch (Exception exception) {
            // Any other failure marks the work item FAILED with GROUP_UPDATE_ERROR naming the
            // payload's id and rethrows the original exception.
            updateWorkItemResponse("FAILED",
                    100,
                    vmwareAssetWriteContextDto.getCorrelationId(),
                    VMwareLocalizationUtils.GROUP_UPDATE_ERROR.localize(messageSource,
                            vmCriteriaQuery.getContext().getLocale(),
                            vmwareAssetWriteContextDto.getAssetGroup().getId()),
                    operationResponse, null);

            LOGGER.error(who + "An error has occurred while updating VMware asset group with the GUID " + guid + " - "
                    + exception.toString(), exception);

            throw exception;
        }

        // Reached only when no early return and no exception occurred; the self link uses the id
        // of the updated entity.
        WorkItemResponse workItemResponse =
                updateWorkItemResponse("SUCCESS", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_UPDATED.localize(messageSource,
                                vmCriteriaQuery.getContext().getLocale()),
                        operationResponse, null);
        if (workItemResponse != null) {
            workItemResponse.addSelfLink(vmCriteriaQuery.getLinkPrefix(), assetGroup.getId());
        }
    }

    /**
     * @param vmwareAssetWriteContextDto asset contained in the request payload to update
     * @param operationResponse operation response
     * @param vmCriteriaQuery VMware criteria query
     * @throws EntityExistsException
     * @throws EntityNotFoundException
     * @throws UnsupportedServerTypeException
     */
    @Override
    public void updateVMwareAssetSparsely(VMwareAssetWriteContextDto vmwareAssetWriteContextDto,
            OperationResponse operationResponse, VMwareCriteriaQuery vmCriteriaQuery)
            throws EntityNotFoundException, EntityExistsException, UnsupportedServerTypeException {
        String who = ":updateVMwareAssetSparsely - ";

        // The payload's id goes straight to updateVMwareAssetGroup with isSparseUpdate set, so
        // required-field validation is skipped and the sparse converter is used.
        String id = vmwareAssetWriteContextDto.getAssetGroup().getId();

        LOGGER.debug(who + "Updating asset group with id: " + id);
        // Update the VMware asset group
        updateVMwareAssetGroup(id, vmwareAssetWriteContextDto, true, operationResponse, vmCriteriaQuery);
    }

    /**
     * Returns true after marking the work item FAILED, and false when every check passes. The
     * checks signal failure by throwing BadArgumentException, which is turned into a work-item
     * failure here and never propagates to the caller.
     */
    private boolean isRequiredFieldsInvalid(VMwareAssetWriteContextDto vmwareAssetWriteContextDto,
            OperationResponse operationResponse, VMwareCriteriaQuery vmCriteriaQuery) {
        String who = ":isRequiredFieldsInvalid - ";

        String displayName = vmwareAssetWriteContextDto.getAssetGroup()
                .getCommonAssetAttributes().getDisplayName();
        try {
            // Check for required fields
            // Checks if displayName is missing or empty
            if (displayName == null || displayName.isEmpty()) {
                LOGGER.error(who + "Unable to run the query. The argument "
                        + "displayName" + " is not specified or has an invalid value.");
                throw new BadArgumentException(
                        Collections.singletonList(
                                VMwareLocalizationUtils.BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT
                                        .localize(messageSource,
                                                vmCriteriaQuery.getContext().getLocale(),
                                                "displayName")));
            }

            // Checks if name length exceeds 256 chars
            if (displayName.length() > 256) {
                LOGGER.error(who + "The argument " + displayName
                        + " has an invalid length which must be between "
                        + "1" + " and "
                        + "256");
                throw new BadArgumentException(
                        Collections.singletonList(
                                VMwareLocalizationUtils.BAD_NAMED_QUERY_INVALID_LENGTH
                                        .localize(messageSource,
                                                vmCriteriaQuery.getContext().getLocale(),
                                                "displayName",
                                                "1",
                                                "256")));
            }

            // Validate some of AssetGroup fields to ensure they meet the constraints
            // for these fields in the data model.
            // This step will reject request payloads with invalid field values
            // before the database transaction
            // occurs when the vmwareAssetGroupRepository.saveAssetGroup() method is invoked.
            validateFields(vmwareAssetWriteContextDto.getAssetGroup(),
                    "description", vmCriteriaQuery);
            validateFields(vmwareAssetWriteContextDto.getAssetGroup(),
                    "filterConstraint", vmCriteriaQuery);
            validateFields(vmwareAssetWriteContextDto.getAssetGroup(),
                    "oDataQueryFilter", vmCriteriaQuery);
        } catch (BadArgumentException ex) {
            // The first error detail from the exception becomes the work item's message.
            updateWorkItemResponse("FAILED",
                    100,
                    vmwareAssetWriteContextDto.getCorrelationId(),
                    ex.getErrorDetails().get(0), operationResponse, null);

            LOGGER.error(who + "Invalid input parameters used to create/update asset group: "
                    + vmwareAssetWriteContextDto.getCorrelationId() + " - "
                    + ex.getLocalizedMessage());

            return true;
        }
        return false;
    }

    private void validateFields(Object dto, String fieldName, VMwareCriteriaQuery vmCriteriaQuery)
            throws BadArgumentException {
        String who = ":validateFields - ";

        // Bean Validation checks only the constraints declared on the named property of the DTO,
        // and a new default ValidatorFactory is built on every call.
        Set<ConstraintViolation<Object>> violations =
                Validation.buildDefaultValidatorFactory().getValidator()
                        .validateProperty(dto, fieldName);

        // The individual violation messages are only logged. The exception carries the generic
        // missing-argument text naming the field, so a description that breaks a size rule is
        // reported as an invalid "description".
        if (!violations.isEmpty()) {
            StringBuilder errorMsg = new StringBuilder(fieldName + ": ");
            LOGGER.error(who + "Invalid input for " + fieldName);
            for (ConstraintViolation<Object> aViolation : violations) {
                LOGGER.error("\t" + aViolation.getMessage());
                errorMsg.append(aViolation.getMessage() + ". ");
            }
            LOGGER.error(who + errorMsg.toString());
            throw new BadArgumentException(Collections.singletonList(VMwareLocalizationUtils
                    .BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT.localize(messageSource,
                    vmCriteriaQuery.getContext().getLocale(), fieldName)));
        }
    }

    private AssetGroup saveExistingVmwareAssetGroupForRbacUnregistration(AssetGroup existingAssetGroup) {
        // Copies the id, display name, filter constraint and OData filter into a new AssetGroup.
        // The result is used to unregister the old namespace and to compare values before and
        // after conversion.
        AssetGroup assetGroup = new AssetGroup();
        assetGroup.setId(existingAssetGroup.getId());
        assetGroup.setDisplayName(existingAssetGroup.getDisplayName());
        assetGroup.setFilterConstraint(existingAssetGroup.getFilterConstraint());
        assetGroup.setoDataQueryFilter(existingAssetGroup.getoDataQueryFilter());
        return assetGroup;
    }

    private void registerAssetGroupWithNewVmServer(AssetGroup existingAssetGroup, AssetGroup updatedAssetGroup,
            String correlationId, OperationResponse operationResponse, String linkPrefix, String principal,
            Locale locale, String namedQueryName) throws UnsupportedServerTypeException {
        String who = ":registerAssetGroupWithNewVmServer -";

        // Unregistering the old namespace runs before registering the new one, inside the same
        // transaction as the rest of the update.
        LOGGER.debug(who + "Updating RBAC namespace of VMware asset group: "
                + updatedAssetGroup.getId() + " with new server: "
                + updatedAssetGroup.getFilterConstraint());

        // Unregisters asset group with original RBAC namespace
        operationResponse.setId(Constants.VM_GROUP_UPDATE_OPERATION_NAMESPACE.toString());
        // While the operation id is set to the update namespace, the old group is unregistered
        // with no link prefix or principal.
        vmGroupRegistration.unregisterVMGroup(buildRegistrationContext(existingAssetGroup,
                this, correlationId, operationResponse, null, null, locale));

        // registers asset group with new RBAC namespace
        vmGroupRegistration.registerVMGroup(buildRegistrationContext(updatedAssetGroup, this,
                correlationId, operationResponse, linkPrefix, principal, locale));

        // After registration the operation id is set to "VMware_" plus the query name, so a query
        // named "updateAsset" gives "VMware_updateAsset".
        operationResponse.setId("VMware_" + namedQueryName);
        LOGGER.info(who + "Updated RBAC namespace of VMware asset group: "
                + updatedAssetGroup.getId());
    }

    /**
     * @param vmwareGroupAsset vmwareGroupAsset
     * @param protectionModificationRequestContextDto protectionModificationRequestContextDto
     * @param operationResponse operationResponse
     * @param vmwareCriteriaQuery vmwareCriteriaQuery
     */
    @Override
    public void removeProtection(BaseAsset vmwareGroupAsset,
            ProtectionModificationRequestContextDto protectionModificationRequestContextDto,
            OperationResponse operationResponse, VMwareCriteriaQuery vmwareCriteriaQuery) {
        String who = ":removeProtection -";

        // The subscription lookup is keyed by the asset id in the request, while access is checked
        // against the entity passed in.
        String guid = protectionModificationRequestContextDto.getModifyProtection().getAssetId();
        ProtectionModificationRequestDto protectionModificationRequestDto =
                protectionModificationRequestContextDto.getModifyProtection();

        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        try {
            // Check the user's permissions to perform the protect operation
            if (vmwareAccessControl
                    .checkVMGroupAssetProtectAccess((AssetGroup)vmwareGroupAsset,
                            vmwareCriteriaQuery.getContext().getAuthContext())) {
                AssetGroupActiveProtectionDetails protectionDetails =
                        vmwareAssetGroupRepository.findExistingAssetGroupProtection(guid,
                                protectionModificationRequestDto.getSubscriptionId()).orElse(null);

                // A missing subscription throws EntityNotFoundException, which the catch below
                // turns into an ASSET_FAILED work item without rethrowing.
                if (protectionDetails == null) {
                    LOGGER.error(who + "Subscription ID "
                            + protectionModificationRequestDto.getSubscriptionId()
                            + "not found for asset group ID "
                            + guid);
                    throw new EntityNotFoundException(
                            new LocalizableMessage(VMwareLocalizationUtils
                                    .ACTIVE_PROTECTION_GROUP_DELETE_ERROR_NO_SUBSCRIPTION.getKey(),
                                    new String[] {
                                            protectionModificationRequestDto.getSubscriptionId(),
                                            guid}));
                }

                vmwareAssetGroupRepository.removeActiveProtection(protectionDetails);

                // On success the work item reports ASSET_DELETED.
                updateWorkItemResponse("SUCCESS",
                        100,
                        protectionModificationRequestContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_DELETED.localize(messageSource, locale),
                        operationResponse, null);
            } else {
                LOGGER.error(who + "User does not have proper permissions to remove protection "
                        + "for assetId: " + guid);

                // An unauthorized removal marks the work item FAILED with FORBIDDEN; nothing is
                // thrown or audited.
                updateWorkItemResponse("FAILED",
                        100,
                        protectionModificationRequestContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.GROUP_DELETE_SUBSCRIPTION_NOT_AUTHORIZED
                            .localize(messageSource, locale),
                        operationResponse, "FORBIDDEN");
            }
        } catch (Exception ex) {
            // Exceptions inside the try are reported only through the work item and the log, and
            // are not rethrown to the caller.
            updateWorkItemResponse("FAILED",
                    100,
                    protectionModificationRequestContextDto.getCorrelationId(),
                    VMwareLocalizationUtils.ASSET_FAILED.localize(messageSource, locale),
                    operationResponse, null);

            LOGGER.error(who + "Failed to remove protection for asset with correlationId "
                    + protectionModificationRequestContextDto.getCorrelationId() + " - " + ex.toString(), ex);
        }
    }

    /** Updates the work item response corresponding to the specified correlation id*/
    @Override
    public WorkItemResponse updateWorkItemResponse(String status, int percentComplete,
            String correlationId, String message, OperationResponse operationResponse,
            String statusCode) {
        // Matches work items by correlation id and takes whichever match findAny yields. The
        // correlation id must not be null because equals is called on it, and the result is null
        // when nothing matches.
        WorkItemResponse workItemResponse = operationResponse.
                getWorkItemResponses().stream().filter(response -> correlationId
                .equals(response.getCorrelationId())).findAny().orElse(null);

        if (workItemResponse != null) {
            // Status, percentage and message are overwritten together; every call in this class
            // passes 100 as the percentage.
            workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(status));
            workItemResponse.getStatusDetails().setPercentComplete(percentComplete);
            workItemResponse.getStatusDetails().setMessage(message);

            // A null statusCode clears any code set earlier instead of leaving the old one in
            // place.
            workItemResponse.getStatusDetails().setStatusCode(
                    statusCode != null ? new WorkItemStatusCode(statusCode) : null);
        }

        return workItemResponse;
    }

    @Override
    public String toString() {
        return "VMwareAssetGroupQueryExecutor";
    }

    /**
     * @param vmGroupAsset VMware asset group
     * @param protectionReqContextDto protectionReqContextDto
     * @param operationResponse operationResponse
     * @param vmwareCriteriaQuery vmwarecriteriaQuery
     */
    @Override
    public void addAssetProtection(BaseAsset vmGroupAsset,
            ProtectionModificationRequestContextDto protectionReqContextDto,
            OperationResponse operationResponse, VMwareCriteriaQuery vmwareCriteriaQuery) {
        String who = ":addAssetProtection - ";

        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        try {
            // The asset is cast to AssetGroup before anything else, so a different asset type
            // fails inside the try and is reported as ASSET_FAILED.
            AssetGroup assetGroup = (AssetGroup)vmGroupAsset;

            // Check the user's permissions to perform the protect operation
            if (vmwareAccessControl.checkVMGroupAssetProtectAccess(assetGroup,
                    vmwareCriteriaQuery.getContext().getAuthContext())) {
                // A new details object is built up front but used only when no protection exists
                // yet for this asset and subscription.
                AssetGroupActiveProtectionDetails protectionDetails =
                        new AssetGroupActiveProtectionDetails();

                ProtectionModificationRequestDto protectionRequestDto =
                        protectionReqContextDto.getModifyProtection();

                Optional<AssetGroupActiveProtectionDetails> protectionDetailsRef =
                        vmwareAssetGroupRepository.findExistingAssetGroupProtection(
                                protectionRequestDto.getAssetId(),
                                protectionRequestDto.getSubscriptionId());

                // An existing protection is updated in place and reported as ASSET_UPDATED;
                // otherwise the new object is filled, created and reported as ASSET_CREATED.
                if (protectionDetailsRef.isPresent()) {
                    protectionDetails = protectionDetailsRef.get();
                    setActiveProtectionDetails(assetGroup, protectionRequestDto, protectionDetails);
                    vmwareAssetGroupRepository.updateAssetGroupProtection(protectionDetails);

                    updateWorkItemResponse("SUCCESS",
                            100,
                            protectionReqContextDto.getCorrelationId(),
                            VMwareLocalizationUtils.ASSET_UPDATED.localize(messageSource, locale),
                            operationResponse, null);
                } else {
                    setActiveProtectionDetails(assetGroup, protectionRequestDto, protectionDetails);
                    vmwareAssetGroupRepository.createAssetGroupProtection(protectionDetails);

                    updateWorkItemResponse("SUCCESS",
                            100,
                            protectionReqContextDto.getCorrelationId(),
                            VMwareLocalizationUtils.ASSET_CREATED.localize(messageSource, locale),
                            operationResponse, null);
                }
            } else {
                LOGGER.error(who + "User does not have proper permissions to protect the "
                        + "asset group with displayName: "
                        + assetGroup.getDisplayName());

                // An unauthorized request marks the work item FAILED with FORBIDDEN and returns
                // normally.
                updateWorkItemResponse("FAILED",
                        100,
                        protectionReqContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.GROUP_ADD_SUBSCRIPTION_NOT_AUTHORIZED
                            .localize(messageSource, locale),
                        operationResponse, "FORBIDDEN");
            }
        } catch (Exception ex) {
            // Any exception is recorded as ASSET_FAILED and logged, and is not rethrown to the
            // caller.
            updateWorkItemResponse("FAILED",
                    100,
                    protectionReqContextDto.getCorrelationId(),
                    VMwareLocalizationUtils.ASSET_FAILED.localize(messageSource, locale),
                    operationResponse, null);

            LOGGER.error(who + "VMware add asset protection request with correlationId "
                    + protectionReqContextDto.getCorrelationId()
                    + " failed\n" + ex.getLocalizedMessage(), ex);
        }
    }

    /** Sets active protection details*/
    private void setActiveProtectionDetails(AssetGroup assetGroup,
            ProtectionModificationRequestDto protectionRequestDto,
            AssetGroupActiveProtectionDetails protectionDetails) {
        // Overwrites the group, subscription, policy, plan name and customization flag from the
        // request. sloId changes only when the request supplies one: an existing "s1" stays "s1"
        // when the request's sloId is null.
        protectionDetails.setAssetGroup(assetGroup);
        protectionDetails.setSubscriptionId(protectionRequestDto.getSubscriptionId());
        protectionDetails.setPolicyName(protectionRequestDto.getPolicyName());
        protectionDetails.setProtectionPlanName(protectionRequestDto.getProtectionPlanName());
        protectionDetails.setSloId(protectionRequestDto.getSloId() != null
                ? protectionRequestDto.getSloId()
                : protectionDetails.getSloId());
        protectionDetails.setIsProtectionPlanCustomized(protectionRequestDto.getIsProtectionPlanCustomized());
    }

    /** Creates and sets values for a registration context object */
    private RegistrationContext buildRegistrationContext(AssetGroup assetGroup,
            VMwareGroupQueryExecutor vMwareGroupQueryExecutor, String correlationId,
            OperationResponse operationResponse, String linkPrefix, String principal, Locale locale) {
        // The caller is always this executor. On the unregister paths the link prefix and
        // principal are passed as null.
        RegistrationContext context = new RegistrationContext();
        context.setVmwareAssetGroup(assetGroup);
        context.setCaller(vMwareGroupQueryExecutor);
        context.setCorrelationId(correlationId);
        context.setOperationResponse(operationResponse);
        context.setLinkPrefix(linkPrefix);
        context.setPrincipal(principal);
        context.setLocale(locale);
        return context;
    }

    /**
     * @param criteriaQuery criteria query
     */
    @Override
    public CyviRaResource getAssetNamespace(VMwareCriteriaQuery criteriaQuery) {
        // this method is not supported for asset groups
        LOGGER.error("Asset namespace is not supported for asset group");
        // Returns null after logging, so callers receive no namespace resource for a group.
        return null;
    }
}
