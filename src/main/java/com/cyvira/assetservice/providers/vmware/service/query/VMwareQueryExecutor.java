/*
 * Serves reads, writes, deletes and protection changes for VMware virtual-machine assets. Each
 * request comes with a query object that carries the caller's auth context, locale, principal,
 * paging and sort settings. Reads load the entity, check view access and convert it to a DTO.
 * Writes first validate the required fields, then choose create or update by provider-generated
 * id, check access (administrators skip the check), register or re-register the VM for access
 * control, resolve its hosts and persist it. Results go into the matching work item of the shared
 * OperationResponse, found by correlation id, and into audit events. Asset namespaces are cached
 * lazily in a shared map.
 */
package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.DiscoveryHost;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.providers.vmware.accesscontrol.RegistrationContext;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMRegistration;
import com.cyvira.assetservice.providers.vmware.audit.VMwareAssetAuditService;
import com.cyvira.assetservice.providers.vmware.converter.VMwareAssetObjectConverter;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDeleteContextDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetVirtualMachineWriteDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareNamespaceDto;
import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.vmware.exception.RecoveryPointExistsException;
import com.cyvira.assetservice.providers.vmware.exception.SubscriptionExistsException;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.assetservice.providers.vmware.util.VMwareAssetGroupMappingTask;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Strategy implementation for handling VMwareCriteriaQuery requests on VMware assets.
 */
@Component
@Transactional(rollbackFor = Exception.class)
public class VMwareQueryExecutor extends VMwareQueryExecutionStrategy {

    /**
     * Turns entities into API DTOs, audit DTOs, and host and write DTOs into model objects. Every
     * read, write and audit path depends on it.
     */
    @Autowired
    private VMwareAssetObjectConverter converter;

    /**
     * Handles access-control registration. Creates call registerVM, deletes call unregisterVM, and
     * an update whose vCenter changed calls both.
     */
    @Autowired
    private VMRegistration vmRegistration;

    /**
     * Holds the flag that asks for asset-group remapping. createOrUpdateVMwareAsset sets it after
     * every create or update attempt that gets past field validation.
     */
    @Autowired
    private VMwareAssetGroupMappingTask vMwareAssetGroupMappingTask;

    /**
     * Resolves the localized messages written into work items and exceptions, always in the locale
     * taken from the query context.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * A shared cache from asset id to namespace. getAssetNamespace reads it and
     * updateCacheIfRequired fills it. Nothing in this class removes or refreshes an entry, so a
     * cached namespace stays until something else changes the map.
     */
    @Autowired
    private Map<String, Namespace> assetNamespaceCache;

    /**
     * Every message is prefixed with the method's own "who" string, such as ":getAsset - ", so log
     * lines show which step failed.
     */
    public static final ILogger LOGGER = LoggerFactory.getLogger(VMwareQueryExecutor.class);

    /**
     * The qualifier picks the bean named defaultVMwareAssetAuditService. Every audit call below
     * passes a numeric event code, an audit DTO and usually the caller's principal.
     */
    @Autowired
    @Qualifier("defaultVMwareAssetAuditService")
    private VMwareAssetAuditService assetAuditService;

    /**
     * Delegates to getAsset, so a missing asset throws EntityNotFoundException. A caller without
     * view access gets NoPermissionException, and an unauthorized-view audit event is written.
     */
    @Override
    public CyviRaResource getById(String assetId,
            VMwareCriteriaQuery vmwareCriteriaQuery) throws EntityNotFoundException {
        return getAsset(assetId, vmwareCriteriaQuery);
    }

    /**
     * Takes in the VMwareCriteriaQuery and determines whether to query from the cache or recreate it if no valid value is present.
     * @param criteriaQuery - Search terms used to help identify the asset.
     * @return VMwareNamespaceDto
     */
    @Override
    public CyviRaResource getAssetNamespace(VMwareCriteriaQuery criteriaQuery) {
        // Starts from the base namespace. That is the result when the parameters have no "id" or
        // when no namespace could be cached for that id.
        VMwareNamespaceDto namespaceDto = new VMwareNamespaceDto(Constants.BASE_NAMESPACE);

        // Look up the asset id among the query parameters.
        Map<String, String> params = criteriaQuery.getParameters();
        // computeIfPresent runs the lambda only when an "id" parameter exists. It returns the same
        // value, so the parameter map is left unchanged.
        params.computeIfPresent("id", (k, v) -> {
            // Fills the cache before it is read, so the compute below finds a namespace for any
            // asset that could be read or that does not exist.
            updateCacheIfRequired(v, criteriaQuery);
            // compute is used only as an atomic read of the cached entry: returning u keeps the
            // mapping as is, and a null u leaves the base namespace on the DTO.
            assetNamespaceCache.compute(v, (t, u) -> {
                // u is null only when updateCacheIfRequired stored nothing, which happens when
                // reading the asset failed for a reason other than not-found.
                if (u != null) {
                    namespaceDto.setNamespace(u);
                }
                // Returning u unchanged means a null u keeps the key absent rather than adding a
                // mapping.
                return u;
            });
            return v;
        });

        return namespaceDto;
    }

    /**
     * This uses the assetId to acquire the cached namespace representation or searches for it from the repository.
     * We safely ignore the 'notfound' exception when namespace cannot be fetched that leads to the base namespace.
     *
     * @param assetId - Unique identifier of the VM being read.
     */
    private void updateCacheIfRequired(String assetId, VMwareCriteriaQuery criteriaQuery) {
        //if not cached, fetch the asset to get its namespace.
        assetNamespaceCache.computeIfAbsent(assetId, k -> {
            // Starts as the base namespace so that a missing asset caches the base namespace for
            // this id; other failures cache nothing.
            Namespace namespace = Constants.BASE_NAMESPACE;
            // getAsset also checks view access and converts the entity. So filling the cache costs
            // a full read, and a denied read writes an audit event.
            try {
                // A denied view also throws here (NoPermissionException); nothing is cached then,
                // so later callers read the asset again.
                VMwareAssetDto dto = getAsset(k, criteriaQuery);
                namespace = dto.getNamespace();
            } catch (EntityNotFoundException e) {
                // On not-found the lambda falls through to return the base namespace, so that id
                // maps to the base namespace in the cache from now on. Later reads do not query
                // the repository again, even if an asset with that id is created afterwards.
                LOGGER.error("Asset " + assetId + " not found, namespace will be set to " + namespace);
            } catch (Exception e) {
                // Returning null from computeIfAbsent stores no entry. The next namespace lookup
                // for this id tries the read again.
                LOGGER.error("Namespace of asset " + assetId + " could not be read and is not cached");
                return null;
            }
            return namespace;
        });
    }

    /**
     * Returns the VM asset.
     *
     * @param assetId - Unique identifier of the VM being read.
     * @return VMwareAssetDto VM Asset.
     */
    private VMwareAssetDto getAsset(String assetId,
            VMwareCriteriaQuery vmwareCriteriaQuery) throws EntityNotFoundException {

        // Log prefix naming this method.
        final String who = ":getAsset - ";

        // A single repository lookup by id. The Optional decides between the view-access path and
        // the not-found path.
        Optional<VMwareAsset> vmwareAsset = vmwareAssetRepository.getAssetById(assetId);

        if (vmwareAsset.isPresent()) {
            // This entity is the one that is access-checked, converted for audit and converted for
            // the response. It is loaded only once.
            VMwareAsset vmAsset = vmwareAsset.get();
            // The view check uses the auth context from the query. Denial is reported by an
            // exception rather than by a work item, because a read has no work item to update.
            if (!vmwareAccessControl.
                    checkVMAssetViewAccess(vmwareAsset.get(),
                            vmwareCriteriaQuery.getContext().getAuthContext())) {
                // The audit DTO is built from the stored entity even though access is denied, so
                // the audit event records which asset was requested.
                VMwareAssetDto vmAssetDto = converter.convertVMwareAssetToVMwareAssetDtoForAudit(vmAsset);
                // Writes an unauthorized-operation audit event with code 3311 and operation "VIEW"
                // for the query's principal, before the exception is thrown.
                assetAuditService.auditVMwareAssetUnauthorizedOperation(3311, vmAssetDto, "VIEW", vmwareCriteriaQuery.getPrincipal());
                LOGGER.error(who + "The user does not have permissions to perform the requested operation "
                        + Constants.VM_VIEW_OPERATION_NAMESPACE.toString() + " on the asset that has the ID: " + assetId);
                // The message is localized into the query's locale with the asset id as its
                // argument, and wrapped in a one-element list.
                throw new NoPermissionException(Collections.singletonList(VMwareLocalizationUtils.ASSET_VIEW_NOT_AUTHORIZED
                        .localize(messageSource, vmwareCriteriaQuery.getContext().getLocale(), assetId)));
            }
            // Selections, meta fields and the query name go to the converter, which shapes the DTO
            // that comes back.
            return converter.convertVMwareAssetToVMwareAssetDto(vmAsset,
                    vmwareCriteriaQuery.getSelections(), vmwareCriteriaQuery.getMetaFields(),
                    vmwareCriteriaQuery.getQueryName());
        } else {
            // Logged before throwing so the missing id appears in the log even if the caller
            // handles the exception quietly.
            LOGGER.error(who + "An asset with ID " + assetId + " does not exist.");
            // The message is a key plus the asset id, not a localized string. Localizing it is
            // left to whoever handles the exception.
            throw new EntityNotFoundException(
                    new LocalizableMessage(VMwareLocalizationUtils.ASSET_DOES_NOT_EXIST.getKey(), new String[] { assetId }));
        }
    }

    /**
     * Return VMwareAsset reference not a CyviRaResource implementation.
     * @param assetId - Unique identifier of the VM.
     * @return the VMwareAsset, or null if it does not exist
     */
    @Override
    public VMwareAsset getReferenceById(String assetId) {
        // Unlike getById, this does no access check, no audit and no DTO conversion. It only looks
        // up the entity.
        Optional<VMwareAsset> vmwareAsset = vmwareAssetRepository.getAssetById(assetId);
        // A missing asset gives null rather than an exception, so callers must check for null.
        if (vmwareAsset.isPresent()) {
            return vmwareAsset.get();
        }
        return null;
    }

    /**
     * Returns the result list of the query. For the "assets" query each DTO is created
     * from the VmwareAsset entity using the convertVMwareAssetToVMwareAssetDto method of the converter.
     * For the "related-assets" query the asset groups of the asset with the given id are returned.
     *
     * @param startPosition      - The top index of results to skip.
     * @param maxResult          - The max limit of results to return.
     * @param vmwareCriteriaQuery - Search terms used to help identify the asset list.
     * @return List<CyviRaResource> List of results.
     */
    @Override
    public List<CyviRaResource> getResultList(int startPosition, int maxResult,
            VMwareCriteriaQuery vmwareCriteriaQuery) throws EntityNotFoundException {
        // Log prefix naming this method.
        final String who = ":getResultList - ";
        LOGGER.debug(
                who + "Entering getResultList for VMware query " + vmwareCriteriaQuery.getQueryName()
                        + " with page offset " + startPosition + " and page limit "
                        + maxResult);
        // Each query name adds to this single list. A query name other than "assets" or
        // "related-assets" returns it empty.
        List<CyviRaResource> resultList = new ArrayList<>();
        // getAssetsWithViewAccess comes from the parent strategy and receives the paging values as
        // given. Only the assets it returns are converted.
        if ("assets".equals(vmwareCriteriaQuery.getQueryName())) {
            // Requests the VM asset type with the paging window. For example, startPosition 20 and
            // maxResult 10 are handed on to it unchanged.
            List<BaseAsset> results = getAssetsWithViewAccess(VMwareAssetType.VMWARE_VM_ASSET,
                    startPosition, maxResult, vmwareCriteriaQuery);
            // Each result is cast to VMwareAsset before conversion. A BaseAsset of any other type
            // in the list would fail with ClassCastException.
            results.forEach(result -> resultList.add(
                    converter.convertVMwareAssetToVMwareAssetDto((VMwareAsset) result,
                            vmwareCriteriaQuery.getSelections(), vmwareCriteriaQuery.getMetaFields(),
                            vmwareCriteriaQuery.getQueryName())));
            // Runs after conversion because the sort values are read from the DTO properties, not
            // from the entity.
            addSortMapToResults(resultList, vmwareCriteriaQuery);
        }

        // This is a separate if, not an else, so each name is tested on its own and at most one
        // block adds results for a given name.
        if ("related-assets".equals(vmwareCriteriaQuery.getQueryName())) {
            // The id comes from the query parameters. getAsset enforces existence and view access,
            // so a missing or hidden asset throws instead of returning an empty list.
            String assetId =  (String) vmwareCriteriaQuery.getParameters().get("id");
            VMwareAssetDto vmwareDto = getAsset(assetId, vmwareCriteriaQuery);
            // Copies the DTO's asset-group collection into a new list before adding its items to
            // the results. No sort map is attached to these entries.
            List<VMwareAssetGroupDto> results = new ArrayList<>(vmwareDto.getAssetGroups());
            results.forEach(result -> resultList.add(result));
        }
        return resultList;

    }

    /**
     * Delete VMware Asset by given id.
     * @param vmwareAssetDeleteContextDto assetId and correlationId
     * @param operationResponse  operation level status details
     * @param vmCriteriaQuery - VMCriteriaQuery
     * @throws Exception
     */
    @Override
    public void deleteVMwareAsset(VMwareAssetDeleteContextDto vmwareAssetDeleteContextDto,
            OperationResponse operationResponse, VMwareCriteriaQuery vmCriteriaQuery) throws Exception {
        // Log prefix naming this method.
        final String who = ":deleteVMwareAsset - ";
        // The id is read once and used for the lookup, the access check, every message and every
        // log line.
        String assetId = vmwareAssetDeleteContextDto.getAssetId();
        try {
            // check if asset exists
            Optional<VMwareAsset> vMwareAsset = vmwareAssetRepository.getAssetById(assetId);
            // A missing asset marks the work item FAILED at 100 percent, with no status code,
            // before throwing.
            if (!vMwareAsset.isPresent()) {
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetDeleteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_DOES_NOT_EXIST.localize(messageSource, vmCriteriaQuery.getContext().getLocale(), assetId),
                        operationResponse, null);
                // Recalculates the operation-level summary from the work items so the failure is
                // counted before the exception leaves the method.
                operationResponse.updateOperationSummary();
                LOGGER.error(who + "An asset with ID " + assetId + " does not exist.");
                // The message is already localized here, unlike the message key used in getAsset.
                throw new AssetServiceException(
                        VMwareLocalizationUtils.ASSET_DOES_NOT_EXIST.localize(messageSource, vmCriteriaQuery.getContext().getLocale(), assetId));
            }
            // The entity is known to be present here, and it is converted for audit before
            // anything is deleted, so the audit DTO reflects the stored state.
            VMwareAsset vmAsset = vMwareAsset.get();
            // The DTO is built before the delete so that both the delete audit and the
            // unauthorized audit can use it.
            VMwareAssetDto vmAssetDto = converter.convertVMwareAssetToVMwareAssetDtoForAudit(vmAsset);

            // check if tenant can delete the asset
             if (vmwareAccessControl.checkVMAssetDeleteAccess(vmAsset, vmCriteriaQuery.getContext().getAuthContext())) {
                // delete asset
                 vmwareAssetRepository.deleteAssetById(vmAsset);
                 //unregister the asset
                 vmRegistration.unregisterVM(buildRegistrationContext(null, vmAsset, vmwareAssetDeleteContextDto.getCorrelationId(), this, operationResponse, null,null, vmCriteriaQuery.getContext().getLocale()));
                 // The delete audit event, code 3300, is written only after the repository delete
                 // and the unregister call both return without an exception.
                 assetAuditService.auditVMwareAssetDelete(3300, vmAssetDto, vmCriteriaQuery.getPrincipal());
            } else {
                // A denied delete does not throw. The work item gets FAILED with status code
                // FORBIDDEN, and the summary is recalculated at the end of the method.
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetDeleteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_DELETE_NOT_AUTHORIZED.localize(messageSource, vmCriteriaQuery.getContext().getLocale(), assetId),
                        operationResponse, "FORBIDDEN");
                // Logged as an error even though the request itself was handled.
                LOGGER.error(who + "Delete asset unauthorized: " + assetId);
                // Unauthorized-operation audit code 3313 with operation "DELETE".
                assetAuditService.auditVMwareAssetUnauthorizedOperation(3313, vmAssetDto, "DELETE", vmCriteriaQuery.getPrincipal());
            }
        } catch (SubscriptionExistsException ex) {
            // Reached when deleting or unregistering throws SubscriptionExistsException, meaning
            // the asset is still subscribed to a protection plan.
            LOGGER.error(who + "Cannot Delete VM Asset with AssetId: " + vmwareAssetDeleteContextDto.getAssetId()
                    + " as it was subscribed to a protection plan.");
            // Rethrown as AssetServiceException with a localized message. Unlike the generic
            // catch, this path does not touch the work item or the summary.
            throw new AssetServiceException(
                    VMwareLocalizationUtils.ASSET_DELETE_SUBSCRIPTION_ERROR.localize(messageSource, vmCriteriaQuery.getContext().getLocale(), assetId));
        } catch (RecoveryPointExistsException ex) {
            // Reached when the asset still has recovery points. The handling is the same as for
            // the subscription case, with its own message.
            LOGGER.error(who + "Cannot Delete VM Asset with AssetId: " + vmwareAssetDeleteContextDto.getAssetId()
                    + " since it has recovery points.");
            // Here too the work item is left unchanged and only the exception carries the reason.
            throw new AssetServiceException(
                    VMwareLocalizationUtils.ASSET_DELETE_RECOVERY_POINT_ERROR.localize(messageSource, vmCriteriaQuery.getContext().getLocale(), assetId));
        } catch (Exception ex) {
            // Any other failure overwrites the work item with the generic localized failure
            // message. The specific cause goes only to the log.
            updateWorkItemResponse("FAILED", 100,
                    vmwareAssetDeleteContextDto.getCorrelationId(), VMwareLocalizationUtils.ASSET_FAILED.localize(messageSource, vmCriteriaQuery.getContext().getLocale()),
                    operationResponse, null);
            // The summary is recalculated before rethrowing so the response shows the failure even
            // though the exception propagates.
            operationResponse.updateOperationSummary();
            // The log line joins the correlation id and the exception message with no separator,
            // and includes the stack trace.
            LOGGER.error(who + "VMware asset delete failed with correlationId: " + vmwareAssetDeleteContextDto
                    .getCorrelationId() + ex.getLocalizedMessage(), ex);
            // Rethrowing lets the class-level @Transactional(rollbackFor = Exception.class) roll
            // back the delete when the method is called through the Spring proxy.
            throw ex;
        }
        // Reached only on the success and forbidden paths, because every catch block throws.
        operationResponse.updateOperationSummary();
    }

    /*
     Creates a map of the sort-by properties of this object to their values.
     Must take a POJO object which represents one of the AssetDto implementations.
     */
    private Map<String, Object> createSortMap(Object asset,
            VMwareCriteriaQuery vmwareCriteriaQuery) {
        // The sort comes from the query. When it is null or unsorted, the method returns null
        // instead of an empty map.
        Sort orderBy = vmwareCriteriaQuery.getOrderBy();
        if (null != orderBy && orderBy.isSorted()) {
            // A fresh map per asset, keyed by property name. For a sort by "name" on a DTO whose
            // name is "vm1", the result is {"name": "vm1"}.
            HashMap<String, Object> sortMap = new HashMap<>();
            // Add all the sort-by fields, if they exists, to the map.
            for (Sort.Order order : orderBy) {
                // Checks first that the property can be read, so an unknown sort property is left
                // out of the map instead of stopping the sort for the other properties.
                if (objectHasProperty(asset, order.getProperty())) {
                    // PropertyUtils reads through the bean getters, so a property counts only if
                    // the DTO has a matching getter.
                    try {
                        // The map keeps the order's property string as the key, for example
                        // "commonAssetAttributes.displayName" when that dotted path resolves.
                        sortMap.put(order.getProperty(),
                                PropertyUtils.getProperty(asset, order.getProperty()));
                    } catch (Exception ex) {
                        // A read failure is logged and that property is skipped. The rest of the
                        // map is still built.
                        LOGGER.error(ex.getMessage());
                    }
                }
            }
            // May be empty if none of the requested properties exist on the object.
            return sortMap;
        } else {
            return null;
        }
    }

    /**
     * Tests existence by trying to read the property. Any exception, including a missing getter or
     * a null in the middle of a dotted path, counts as absent.
     */
    private Boolean objectHasProperty(Object obj, String propertyName) {
        // There is no separate metadata lookup. The test is the read itself, so a getter that
        // throws also counts as absent.
        try {
            // Only the exception matters here. The value read is thrown away and read again in
            // createSortMap.
            PropertyUtils.getNestedProperty(obj, propertyName);
            // Boxed Boolean, used by createSortMap in an if condition, where it is unboxed.
            return true;
        } catch (Exception ex) {
            // Each missing sort property is logged at error level once per result object, so one
            // bad sort field on a page of 50 results logs 50 errors.
            LOGGER.error(ex.getMessage());
            // Absent properties are left out of the sort map rather than mapped to null.
            return false;
        }
    }

    /**
     * Package-private so it can be called from the same package, not only from getResultList.
     */
    void addSortMapToResults(List<CyviRaResource> results,
            VMwareCriteriaQuery vmwareCriteriaQuery) {
        // A sort map is built for every item, but only VMwareAssetDto items receive it.
        for (CyviRaResource result : results) {
            // Null when the query is unsorted, and that null is then set on the DTO.
            Map<String, Object> sortMap = createSortMap(result, vmwareCriteriaQuery);
            // Other resource types are skipped because only VMwareAssetDto has
            // setSortedAttributes.
            if (result instanceof VMwareAssetDto) {
                ((VMwareAssetDto) result).setSortedAttributes(sortMap);
            }
        }
    }

    /**
     * Returns a fixed label rather than describing this instance's state.
     */
    @Override
    public String toString() {
        // The label differs from the class's own name.
        return "VMwareAssetQueryExecutor";
    }

    /**
     * Create or Update VMware Asset
     * @param vmwareAssetWriteContextDto VMwareAssetWriteContextDto
     * @param operationResponse  operation level status details
     * @param vMCriteriaQuery VMCriteriaQuery
     */
    @Override
    public void createOrUpdateVMwareAsset(VMwareAssetWriteContextDto vmwareAssetWriteContextDto, OperationResponse operationResponse, VMwareCriteriaQuery vMCriteriaQuery)
            throws UnsupportedServerTypeException{
        // Log prefix naming this method.
        final String who = ":createOrUpdateVmwareAsset - ";
        // Invalid input has already been marked FAILED on the work item by
        // isRequiredFieldsInvalid. Returning here also skips the remapping flag at the end.
        if (isRequiredFieldsInvalid(vmwareAssetWriteContextDto, operationResponse)) return;
        // Required-field validation has passed, so this id is non-null and non-empty.
        String providerGeneratedId = vmwareAssetWriteContextDto.getAsset().getCommonAssetAttributes().getProviderGeneratedId();
        //Look up an existing asset to decide between create and update
        VMwareAsset existingVmwareAsset =  vmwareAssetRepository.findExistingVmwareAsset(providerGeneratedId).orElse(null);
        // No stored asset with this provider-generated id means a create. Otherwise the request is
        // an update of the stored entity.
        if (existingVmwareAsset == null){
            // Debug-level trace of the create branch, with the id that decided it.
            LOGGER.debug(who + "Creating vmwareAsset with providerGeneratedId: " + providerGeneratedId);
            // The namespace is set on the incoming DTO before the create-access check, because
            // that check receives the DTO and not an entity.
            vmwareAssetWriteContextDto.getAsset().setNamespace(vmRegistration.getVMNamespace((VMwareAssetVirtualMachineWriteDto)vmwareAssetWriteContextDto.getAsset()));
            // Administrators skip the per-asset check. The OR stops at the first true, so
            // checkVMAssetCreateAccess is not called for them.
            if(vMCriteriaQuery.getContext().getAuthContext().hasAdministratorPrivilege()
                    || vmwareAccessControl.checkVMAssetCreateAccess(vmwareAssetWriteContextDto.getAsset(),vMCriteriaQuery.getContext().getAuthContext())) {
                // The link prefix and principal are passed separately and are used later for the
                // self link and the audit record.
                registerAndCreateVMwareAsset(vmwareAssetWriteContextDto, operationResponse, vMCriteriaQuery.getLinkPrefix(), vMCriteriaQuery.getPrincipal(), vMCriteriaQuery);
            }
            else{
                // A denied create does not throw. The work item gets FAILED and FORBIDDEN, and the
                // method goes on to set the remapping flag.
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_ADD_NOT_AUTHORIZED.localize(messageSource, vMCriteriaQuery.getContext().getLocale(), providerGeneratedId),
                        operationResponse, "FORBIDDEN");
                // Logged at error level with the provider-generated id, since no asset id exists
                // yet.
                LOGGER.error(who + "Create asset unauthorized: " + providerGeneratedId);
                // The audit DTO is built from the write request, because nothing was stored.
                VMwareAssetDto vmAssetDto = converter.convertVMwareAssetWriteContextDtoToVMwareAssetDtoForAudit(vmwareAssetWriteContextDto);
                // Unauthorized-operation audit code 3309 with operation "ADD".
                assetAuditService.auditVMwareAssetUnauthorizedOperation(3309, vmAssetDto, "ADD", vMCriteriaQuery.getPrincipal());
            }
        }
        else {
            // Debug-level trace of the update branch.
            LOGGER.debug(who + "Updating vmwareAsset with providerGeneratedId: " + providerGeneratedId);
            // Update access is checked against the stored entity, not the incoming DTO, so the
            // stored namespace decides.
            if(vMCriteriaQuery.getContext().getAuthContext().hasAdministratorPrivilege()
                    || vmwareAccessControl.checkVMAssetUpdateAccess(existingVmwareAsset, vMCriteriaQuery.getContext().getAuthContext())){
                // updateVMwareAsset marks the work item itself, on success and on failure.
                updateVMwareAsset(vmwareAssetWriteContextDto, existingVmwareAsset, operationResponse, vMCriteriaQuery.getLinkPrefix(),
                        vMCriteriaQuery.getPrincipal(), vMCriteriaQuery.getContext().getLocale());
            }
            else{
                // A denied update does not throw and leaves the stored asset unchanged.
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_UPDATE_NOT_AUTHORIZED.localize(messageSource, vMCriteriaQuery.getContext().getLocale(), providerGeneratedId),
                        operationResponse, "FORBIDDEN");
                // Logged at error level with the provider-generated id.
                LOGGER.error(who + "Update asset unauthorized: " + providerGeneratedId);
                // The audit DTO is built from the stored entity, because the update was not
                // applied.
                VMwareAssetDto vmAssetDto = converter.convertVMwareAssetToVMwareAssetDtoForAudit(existingVmwareAsset);
                // Unauthorized-operation audit code 3307 with operation "UPDATE".
                assetAuditService.auditVMwareAssetUnauthorizedOperation(3307, vmAssetDto, "UPDATE", vMCriteriaQuery.getPrincipal());
            }
        }
        //Set flag to perform re-mapping of assets
        vMwareAssetGroupMappingTask.setRemappingNeeded();
    }
    /**
     * Call registerVM to register VM for RBAC
     */
    @Override
    public void registerAndCreateVMwareAsset(VMwareAssetWriteContextDto vmwareAssetWriteContextDto, OperationResponse operationResponse, String linkPrefix, String principal, VMwareCriteriaQuery vMCriteriaQuery) throws UnsupportedServerTypeException {
        // Log prefix naming this method.
        final String who = ":registerAndCreateVMwareAsset -";
        // Each work-item update and log line in this method uses this id.
        String correlationId = vmwareAssetWriteContextDto.getCorrelationId();
        // Debug-level trace before the conversion.
        LOGGER.debug(who + "Converting vmwareAssetWriteContextDto to vmwareAsset with correlationID: " + correlationId);
        // Converts into a new, empty VMwareAsset. This method does not save it. The entity travels
        // in the registration context, and createVMwareAsset reads it from there to set hosts and
        // save it.
        VMwareAsset vmwareAsset = converter.convertVmwareAssetVirtualMachineWriteDtoToVmwareAsset((VMwareAssetVirtualMachineWriteDto) vmwareAssetWriteContextDto.getAsset(),new VMwareAsset());
        // The try covers only registerVM. A conversion failure above propagates without a
        // work-item update here.
        try {
           // The context carries this executor as its caller, along with the request, the
           // converted asset, the operation response, the link prefix, the principal and the
           // locale.
           vmRegistration.registerVM(buildRegistrationContext(vmwareAssetWriteContextDto,vmwareAsset,correlationId,this,operationResponse, linkPrefix, principal, vMCriteriaQuery.getContext().getLocale()));
        } catch (UnsupportedServerTypeException e) {
            // An unsupported server type marks the work item FAILED, with the exception's
            // localized message and no status code.
            updateWorkItemResponse("FAILED", 100,
                    vmwareAssetWriteContextDto.getCorrelationId(), e.getLocalizedMessage(),
                    operationResponse, null);
            // Logs the first localized error detail. This assumes getLocalizedErrorDetails returns
            // at least one entry.
            LOGGER.error(who + "VMware asset registration failed with correlationId " + vmwareAssetWriteContextDto
                    .getCorrelationId() + " - " + e.getLocalizedErrorDetails(messageSource, vMCriteriaQuery.getContext().getLocale()).get(0), e);
            // Rethrown so that createOrUpdateVMwareAsset, which declares this exception, passes it
            // on, and the transaction rolls back.
            throw e;
        }
    }
    /**
     * Create VM asset in asset-service
     */
    public void createVMwareAsset(RegistrationContext registrationContext) {
        // Log prefix naming this method.
        final String who = ":createVMwareAsset -";
        // Takes everything it needs from the context: the entity, the write request, the
        // correlation id, the response, the link prefix, the principal and the locale.
        try {
            // This is the entity converted in registerAndCreateVMwareAsset.
            VMwareAsset vmwareAsset = registrationContext.getVmwareAsset();
            // Hosts are resolved and attached before the save, so the saved asset refers to stored
            // or newly saved Host rows.
            setHosts(registrationContext.getVmwareAssetWriteContextDto(), vmwareAsset);
            // The returned entity replaces the local one. The self link and the audit both use the
            // saved instance and its id.
            vmwareAsset = vmwareAssetRepository.saveAsset(vmwareAsset, registrationContext.getCorrelationId());
            // The work item is marked SUCCESS only after the save returns.
            WorkItemResponse workItemResponse = updateWorkItemResponse("SUCCESS", 100,
                    registrationContext.getCorrelationId(), VMwareLocalizationUtils.ASSET_CREATED.localize(messageSource, registrationContext.getLocale()),
                    registrationContext.getOperationResponse(), null);
            // A null work item means no entry matched the correlation id, so no self link can be
            // attached.
            if (workItemResponse != null) {
                // The self link is built from the context's link prefix and the saved asset id.
                workItemResponse.addSelfLink(registrationContext.getLinkPrefix(), vmwareAsset.getAsset().getId());
            }
            // Principals that are null, empty or the fixed service principal produce no audit
            // record.
            if (isValidAuditPrincipal(registrationContext.getPrincipal())) {
                VMwareAssetDto vmAssetDto = converter.convertVMwareAssetToVMwareAssetDtoForAudit(vmwareAsset);
                // Create audit code 3306.
                assetAuditService.auditVMwareAssetCreate(3306, vmAssetDto, registrationContext.getPrincipal());
            }
        } catch (Exception ex) {
            // Any failure overwrites the work item with FAILED and the raw localized exception
            // message.
            updateWorkItemResponse("FAILED", 100,
                    registrationContext.getCorrelationId(), ex.getLocalizedMessage(),
                    registrationContext.getOperationResponse(), null);
            // Logs the correlation id and message, with the stack trace.
            LOGGER.error(
                    who + "VMware asset post failed with correlationId " + registrationContext.getCorrelationId() + " - "
                            + ex.getLocalizedMessage(), ex);
            // The try block throws only unchecked exceptions, so this rethrow needs no throws
            // clause. It also triggers the transaction rollback.
            throw ex;
        }
    }


    /**
     * Resolves hosts only when the request has master hosts, or has a detection block with
     * discovery hosts. Otherwise the asset's host sets are left as they are.
     */
    private void setHosts(VMwareAssetWriteContextDto vmwareAssetDto, VMwareAsset vmwareAsset) {
        // For example, a request with masters null and detection null leaves the asset's existing
        // masters and discovery hosts untouched.
        if ( vmwareAssetDto.getAsset().getCommonAssetAttributes().getMasters() != null ||
                ( vmwareAssetDto.getAsset().getCommonAssetAttributes().getDetection() != null
                && vmwareAssetDto.getAsset().getCommonAssetAttributes().getDetection().getDiscoveryHosts() != null)) {
            // Passes the request's common attributes and the entity's Asset, whose host sets are
            // changed in place.
            setMasterAndDiscoveryHosts(vmwareAssetDto.getAsset().getCommonAssetAttributes(), vmwareAsset.getAsset());
        }
    }

    /**
     * Update VM Asset
     * @param vmwareAssetWriteContextDto VMwareAssetWriteContextDto
     * @param existingVmwareAsset  VMwareAsset
     * @param operationResponse  operation level status details
     */
    private void updateVMwareAsset(VMwareAssetWriteContextDto vmwareAssetWriteContextDto, VMwareAsset existingVmwareAsset, OperationResponse operationResponse, String linkPrefix, String principal, Locale locale) throws UnsupportedServerTypeException {
        // Log prefix naming this method.
        final String who = ":updateVMwareAsset -";
        // Every failure below is caught, recorded on the work item and rethrown.
        try {
            // Protects assets created by discovery from being changed by an import. Both the
            // stored creator and the incoming detection method must match for the skip.
            if (existingVmwareAsset.getAsset().getCreatedBy()
                    .equals(DetectionMethod.DISCOVERY)
                    && vmwareAssetWriteContextDto.getAsset().getCommonAssetAttributes().getDetection()!=null
                    && vmwareAssetWriteContextDto.getAsset().getCommonAssetAttributes().getDetection().getDetectionMethod()
                    .equals(DetectionMethod.IMPORT)) {
                // For example, a stored asset created by DISCOVERY and a request whose detection
                // method is IMPORT reach this branch. Nothing is written, and the work item gets
                // PARTIAL_SUCCESS.
                LOGGER.debug(who + "Skipping update of asset since discovery created asset exists. providerGeneratedID: "
                        + vmwareAssetWriteContextDto.getAsset().getCommonAssetAttributes().getProviderGeneratedId());
                // PARTIAL_SUCCESS at 100 percent tells the caller the request finished without
                // applying changes.
                updateWorkItemResponse("PARTIAL_SUCCESS", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_UPDATE_SKIP.localize(messageSource, locale), operationResponse,
                        null);
                // Returns before the snapshot, the conversion and the save, so neither the
                // database nor the registration changes.
                return;
            }
            // Taken before the conversion below, which receives existingVmwareAsset as its target.
            // The snapshot keeps the instance UUID, vCenter and host as they were read, while it
            // shares the same Asset object.
            VMwareAsset savedExistingVMwareAsset = saveExistingVMwareAssetForRBACUnregistration(existingVmwareAsset);

            // The before-image for the update audit, also taken before the conversion.
            VMwareAssetDto existingVmAssetDto = converter.convertVMwareAssetToVMwareAssetDtoForAudit(existingVmwareAsset);
            // Converts the request into the stored entity. The result is what gets saved and what
            // the after-image of the audit is built from.
            VMwareAsset vmwareAsset = converter
                    .convertVmwareAssetVirtualMachineWriteDtoToVmwareAsset(
                            (VMwareAssetVirtualMachineWriteDto) vmwareAssetWriteContextDto.getAsset(), existingVmwareAsset);
            // Host resolution runs on the converted entity, as in the create path.
            setHosts(vmwareAssetWriteContextDto, vmwareAsset);

            // re-register the asset if its vCenter changed, then update the asset in db
            validateVMServerDuringUpdate(vmwareAssetWriteContextDto, savedExistingVMwareAsset, vmwareAsset,vmwareAssetWriteContextDto.getCorrelationId(),operationResponse, locale, linkPrefix, principal);
            // Saved only after any re-registration has returned. If registration throws, the
            // update is not written.
            vmwareAssetRepository.updateAsset(vmwareAsset, vmwareAssetWriteContextDto.getCorrelationId());
            // SUCCESS is set only after updateAsset returns.
            WorkItemResponse workItemResponse = updateWorkItemResponse("SUCCESS", 100,
                    vmwareAssetWriteContextDto.getCorrelationId(), VMwareLocalizationUtils.ASSET_UPDATED.localize(messageSource, locale),
                    operationResponse, null);
            // No matching work item means no self link.
            if (workItemResponse != null) {
                // The self link uses the asset id of the updated entity.
                workItemResponse.addSelfLink(linkPrefix, vmwareAsset.getAsset().getId());
            }
            // The same principal filter as on create.
            if (isValidAuditPrincipal(principal)) {
                // The after-image, taken from the saved state of the converted entity.
                VMwareAssetDto updatedVmAssetDto = converter.convertVMwareAssetToVMwareAssetDtoForAudit(vmwareAsset);
                // Update audit code 3310, with the before-image and the after-image.
                assetAuditService.auditVMwareAssetUpdate(3310, existingVmAssetDto, updatedVmAssetDto, principal);
            }
        } catch (Exception ex) {
            // Any failure, including a registration failure, marks the work item FAILED with the
            // exception's message.
            updateWorkItemResponse("FAILED", 100,
                    vmwareAssetWriteContextDto.getCorrelationId(), ex.getLocalizedMessage(),
                    operationResponse, null);
            // Logs the correlation id and message with the stack trace.
            LOGGER.error(who + "VMware asset update failed with correlationId " + vmwareAssetWriteContextDto
                    .getCorrelationId() + " - " + ex.getLocalizedMessage(), ex);
            // The rethrow lets the caller see the failure and lets the transaction roll back.
            throw ex;
        }
    }

    /**
     * Builds a new VMwareAsset that holds only the identifying fields needed to unregister the old
     * registration.
     */
    private VMwareAsset saveExistingVMwareAssetForRBACUnregistration(VMwareAsset existingVMwareAsset){
        // A separate object, so later changes to the stored entity's own fields do not reach this
        // copy.
        VMwareAsset vmwareAsset = new VMwareAsset();
        // The Asset reference is shared, not copied. Changes made to that Asset later are visible
        // through this copy too.
        vmwareAsset.setAsset(existingVMwareAsset.getAsset());
        // Instance UUID, vCenter and host are copied as values, so they keep what was stored
        // before the update.
        vmwareAsset.setInstanceUuid(existingVMwareAsset.getInstanceUuid());
        // The old vCenter is what validateVMServerDuringUpdate compares with.
        vmwareAsset.setvCenter(existingVMwareAsset.getvCenter());
        // The host is copied as a reference.
        vmwareAsset.setHost(existingVMwareAsset.getHost());
        // Returned to updateVMwareAsset as the unregistration target.
        return vmwareAsset;
    }

    /**
     * Re-registers only when the vCenter changes. Otherwise it does nothing and the update goes on
     * with the existing registration.
     */
    private void validateVMServerDuringUpdate(VMwareAssetWriteContextDto updateContextDto, VMwareAsset existingAsset, VMwareAsset updatedAsset, String correlationId, OperationResponse operationResponse, Locale locale, String linkPrefix, String principal ) throws UnsupportedServerTypeException {
        // Log prefix naming this method.
        final String who = ":validateVMServerDuringUpdate -";

        //re-register the asset when its vCenter changed
        if (!((VMwareAssetVirtualMachineWriteDto) updateContextDto.getAsset()).getvCenter()
                .equalsIgnoreCase(existingAsset.getvCenter())) {
            //set operation level namespace to update
            operationResponse.setId(Constants.VM_UPDATE_OPERATION_NAMESPACE.toString());
            // Unregisters using the snapshot of the old values. The context carries no write
            // request, link prefix or principal.
            vmRegistration.unregisterVM(buildRegistrationContext(null, existingAsset, correlationId, this, operationResponse, null,null, locale));
            // Registers the updated entity with the full request context, so the new vCenter
            // determines the new registration.
            vmRegistration.registerVM(buildRegistrationContext(updateContextDto,updatedAsset,correlationId,this,operationResponse, linkPrefix, principal, locale));
            // Puts back the create-or-update operation id after the temporary change above. This
            // runs only when both registration calls return.
            operationResponse.setId("VMware_create-or-update-assets");
            // Debug log recording that re-registration happened for this asset.
            LOGGER.debug(who + " updated RBAC namespace for VMware asset " + updatedAsset.getAssetId());
        }
    }

    /**
     * Sparse update is not supported; marks the work item as failed and throws.
     *
     * @param vmwareAssetWriteContextDto
     *            VMwareAssetWriteContextDto
     * @param operationResponse
     *            operation level status details
     * @param vMCriteriaQuery VMCriteriaQuery
     */
    @Override
    public void updateVMwareAssetSparsely(VMwareAssetWriteContextDto vmwareAssetWriteContextDto, OperationResponse operationResponse, VMwareCriteriaQuery vMCriteriaQuery) {
        // Log prefix naming this method.
        final String who = ":updateVMwareAssetSparsely -";
        // Logged as an error for every call, since the method has no other branch.
        LOGGER.error(who + "FAILED: Unsupported operation.");
        // The work item is marked FAILED first, so the response explains the failure even though
        // the method then throws.
        updateWorkItemResponse("FAILED", 100, vmwareAssetWriteContextDto.getCorrelationId(), VMwareLocalizationUtils.INVALID_UNSUPPORTED_OPERATION.localize(messageSource, vMCriteriaQuery.getContext().getLocale()),
                operationResponse, null);
        // Always throws, so nothing after the call to this method runs, and the transaction rolls
        // back.
        throw new UnsupportedOperationException();
    }

    /**
     * Validate required attributes for VMware asset create or update are present
     *
     * @param vmwareAssetWriteContextDto
     *            - Input parameters for creating/updating asset
     * @param operationResponse
     *            - Operation level status details
     * @return boolean - return true if required values are not valid
     */
    private boolean isRequiredFieldsInvalid(VMwareAssetWriteContextDto vmwareAssetWriteContextDto, OperationResponse operationResponse) {
        // Log prefix naming this method.
        final String who = ":isRequiredFieldsInvalid - ";
        // The checks run in order and stop at the first failure. For example, a request with a
        // providerGeneratedId and an empty vCenter reports "Provide a value for vCenter", and the
        // instanceUuid is never checked.
        try {
            // validate providerGeneratedId, vCenter and instanceUuid
            validateFields("providerGeneratedId",
                    vmwareAssetWriteContextDto.getAsset().getCommonAssetAttributes()
                            .getProviderGeneratedId());
            // The casts assume a VM write DTO. Any other asset DTO type fails with
            // ClassCastException, which this catch does not handle.
            validateFields("vCenter", ((VMwareAssetVirtualMachineWriteDto) vmwareAssetWriteContextDto
                    .getAsset()).getvCenter());
            // The instance UUID is checked last.
            validateFields("instanceUuid", ((VMwareAssetVirtualMachineWriteDto) vmwareAssetWriteContextDto
                    .getAsset()).getInstanceUuid());
        } catch (BadArgumentException ex) {
            // Only BadArgumentException is turned into a FAILED work item carrying the message
            // "Provide a value for <field>".
            updateWorkItemResponse("FAILED", 100, vmwareAssetWriteContextDto.getCorrelationId(),
                    ex.getLocalizedMessage(), operationResponse, null);
            // Logs at error level without a stack trace, because the cause is the input.
            LOGGER.error(who + "Invalid input parameters used to create/update vmwareAsset: " + vmwareAssetWriteContextDto
                    .getCorrelationId() + " - " + ex.getLocalizedMessage());
            // true means invalid. The caller returns without touching the repository.
            return true;
        }
        // All three fields are present and non-empty.
        return false;
    }

    /**
     * Rejects null and the empty string only. A value made of spaces, such as "  ", passes.
     */
    private void validateFields(String fieldName, String value) {
        // The exception message names the field, and isRequiredFieldsInvalid copies it into the
        // work item.
        if (value == null || value.isEmpty())
            throw new BadArgumentException("Provide a value for " + fieldName);
    }

    @Override
    public void addAssetProtection(BaseAsset vmAsset, ProtectionModificationRequestContextDto protectionReqContextDto,
            OperationResponse operationResponse, VMwareCriteriaQuery vmwareCriteriaQuery) {
        // Read once and used for all three localized messages.
        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        // Every exception, including the ClassCastException thrown when vmAsset is not a
        // VMwareAsset, lands in the catch below and is not rethrown.
        try {
            // The protect check runs against the entity handed in by the caller.
            if (vmwareAccessControl.checkVMAssetProtectAccess((VMwareAsset) vmAsset,
                    vmwareCriteriaQuery.getContext().getAuthContext())) {
                // The protection record is linked to this Asset.
                Asset asset = ((VMwareAsset) vmAsset).getAsset();
                // Used only when no record exists for this asset id and subscription id. Otherwise
                // it is replaced by the stored record.
                ActiveProtectionDetails protectionDetails = new ActiveProtectionDetails();
                // The asset id and subscription id used for the lookup come from this request DTO,
                // not from vmAsset.
                ProtectionModificationRequestDto protectionRequestDto = protectionReqContextDto
                        .getModifyProtection();

                // A stored record for the same asset and subscription turns the request into an
                // update, so repeated requests do not add duplicate records.
                Optional<ActiveProtectionDetails> protectionDetailsRef = vmwareAssetRepository
                        .findExistingAssetProtection(protectionRequestDto.getAssetId(),
                                protectionRequestDto.getSubscriptionId());
                // The present and absent branches differ only in the repository call and the
                // success message.
                if (protectionDetailsRef.isPresent()) {
                    // The stored record is changed in place before updateAssetProtection.
                    protectionDetails = protectionDetailsRef.get();
                    // Overwrites the stored fields with the request values. The only exception is
                    // sloId, which keeps its stored value when the request sends none.
                    setActiveProtectionDetails(asset, protectionRequestDto, protectionDetails);
                    // Persists the changed record.
                    vmwareAssetRepository.updateAssetProtection(protectionDetails);
                    // An update reports the ASSET_UPDATED message.
                    updateWorkItemResponse("SUCCESS", 100,
                            protectionReqContextDto.getCorrelationId(),
                            VMwareLocalizationUtils.ASSET_UPDATED.localize(messageSource, locale),
                            operationResponse, null);
                } else {
                    // Fills the new record. A null sloId in the request leaves whatever a new
                    // ActiveProtectionDetails holds.
                    setActiveProtectionDetails(asset, protectionRequestDto, protectionDetails);
                    // Persists the new record.
                    vmwareAssetRepository.createAssetProtection(protectionDetails);
                    // A create reports the ASSET_CREATED message.
                    updateWorkItemResponse("SUCCESS", 100,
                            protectionReqContextDto.getCorrelationId(),
                            VMwareLocalizationUtils.ASSET_CREATED.localize(messageSource, locale),
                            operationResponse, null);
                }
            } else {
                // A denied request is logged with the asset's provider-generated id.
                LOGGER.error(
                        "User does not have proper permissions to protect the asset with providerGeneratedId: "
                                + ((VMwareAsset) vmAsset).getAsset().getProviderGeneratedId());
                // Marks the work item FAILED with FORBIDDEN. No audit event is written on this
                // path.
                updateWorkItemResponse("FAILED", 100,
                        protectionReqContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_ADD_SUBSCRIPTION_NOT_AUTHORIZED.localize(messageSource, locale),
                        operationResponse, "FORBIDDEN");
            }
        } catch (Exception ex) {
            // Failures are reported only through the work item, with the generic failure message.
            // The method returns normally.
            updateWorkItemResponse("FAILED", 100,
                    protectionReqContextDto.getCorrelationId(),
                    VMwareLocalizationUtils.ASSET_FAILED.localize(messageSource, locale), operationResponse, null);
            // The detailed cause goes only to the log, after a line break in the message.
            LOGGER.error(
                    "VMware add asset protection request with correlationId " + protectionReqContextDto
                            .getCorrelationId() + " failed\n" + ex.getLocalizedMessage(),
                    ex);
        }
    }

    /**
     * Copies the request fields onto the record and links it to the asset. It does not save
     * anything.
     */
    private void setActiveProtectionDetails(Asset asset,
            ProtectionModificationRequestDto protectionRequestDto,
            ActiveProtectionDetails protectionDetails) {
        // Links the record to the asset.
        protectionDetails.setAsset(asset);
        // Subscription id, policy name and plan name are copied even when null.
        protectionDetails.setSubscriptionId(protectionRequestDto.getSubscriptionId());
        // A null policy name in the request clears the stored one.
        protectionDetails.setPolicyName(protectionRequestDto.getPolicyName());
        // A null plan name clears the stored one in the same way.
        protectionDetails.setProtectionPlanName(protectionRequestDto.getProtectionPlanName());
        // sloId is the only field with keep-if-null handling. For example, a stored sloId with a
        // request sloId of null keeps the stored value.
        protectionDetails.setSloId(protectionRequestDto.getSloId()!=null?protectionRequestDto.getSloId():protectionDetails.getSloId());
        // Copied without a null check, so a null flag clears the stored value.
        protectionDetails.setIsProtectionPlanCustomized(protectionRequestDto.getIsProtectionPlanCustomized());
    }

    @Override
    public void removeProtection(BaseAsset vmwareAsset, ProtectionModificationRequestContextDto protectionModificationRequestContextDto, OperationResponse operationResponse, VMwareCriteriaQuery vmwareCriteriaQuery) {
        // Log prefix naming this method.
        final String who = ":removeProtection -";
        // The asset id for the lookup comes from the request, not from the vmwareAsset argument,
        // which is used only for the access check.
        String guid = protectionModificationRequestContextDto.getModifyProtection().getAssetId();
        // Holds the subscription id used in the lookup and in the messages.
        ProtectionModificationRequestDto protectionModificationRequestDto = protectionModificationRequestContextDto.getModifyProtection();
        // Read once for every localized message.
        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        // The not-found exception thrown below is caught by this try.
        try {
            // The same protect-access check that addAssetProtection uses.
            if (vmwareAccessControl.checkVMAssetProtectAccess((VMwareAsset) vmwareAsset, vmwareCriteriaQuery.getContext().getAuthContext())) {
                // Looks up the record by asset id and subscription id. Absence is turned into null
                // for the check below.
                ActiveProtectionDetails protectionDetails = vmwareAssetRepository.findExistingAssetProtection(
                        guid, protectionModificationRequestDto.getSubscriptionId()).orElse(null);
                // A missing subscription is reported as an error rather than treated as already
                // removed.
                if (protectionDetails == null) {
                    // Logs both ids before throwing.
                    LOGGER.error(who + "Subscription ID " + protectionModificationRequestDto.getSubscriptionId()
                            + " not found for asset ID " + guid);
                    // The catch below copies this exception's localized message into the work
                    // item.
                    throw new EntityNotFoundException(new LocalizableMessage(
                            VMwareLocalizationUtils.ACTIVE_PROTECTION_ASSET_DELETE_ERROR_NO_SUBSCRIPTION.getKey(),
                            new String[] { protectionModificationRequestDto.getSubscriptionId(), guid }));
                }
                // Removes the record that was found.
                vmwareAssetRepository.removeActiveProtection(protectionDetails);
                // Success reports the ASSET_DELETED message.
                updateWorkItemResponse("SUCCESS", 100,
                        protectionModificationRequestContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_DELETED.localize(messageSource, locale), operationResponse, null);
            } else{
                // A denied request is logged with the asset id.
                LOGGER.error(who + "User does not have proper permissions to remove protection for assetId: " + guid);
                // FAILED with FORBIDDEN. No audit event is written.
                updateWorkItemResponse("FAILED", 100,
                        protectionModificationRequestContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_DELETE_SUBSCRIPTION_NOT_AUTHORIZED.localize(messageSource, locale),
                        operationResponse, "FORBIDDEN");
            }

        } catch (Exception ex) {
            // Unlike addAssetProtection, the work item gets the exception's own message. For
            // example, a missing subscription reports the not-found message built above.
            updateWorkItemResponse("FAILED", 100,
                    protectionModificationRequestContextDto.getCorrelationId(), ex.getLocalizedMessage(), operationResponse, null);
            // The exception is logged and not rethrown, so the caller sees only the work item.
            LOGGER.error(who + "Failed to remove protection for asset with correlationId " + protectionModificationRequestContextDto
                    .getCorrelationId() + " - " + ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Update the status details of the work item with the given correlation ID in the operation response
     *
     * @param status
     *            - Status of the workitem
     * @param percentComplete
     *            - Percent complete of workitem
     * @param correlationId
     *            - Correlation ID of the workitem
     * @param message
     *            - Message associated with workitem
     * @param operationResponse
     *            - Operation level status details
     * @param statusCode
     *            - Status code of the workitem, may be null
     * @return the updated work item, or null if none matches the correlation ID
     */
    @Override
    public WorkItemResponse updateWorkItemResponse(String status, int percentComplete, String correlationId, String message,
            OperationResponse operationResponse, String statusCode) {
        // Searches the operation's work items for one with an equal correlation id. findAny means
        // that if several match, any one of them is the one updated.
        WorkItemResponse workItemResponse = operationResponse.getWorkItemResponses().stream()
                .filter(response -> correlationId.equals(response.getCorrelationId())).findAny().orElse(null);
        // An unmatched correlation id changes nothing and returns null, which is why callers check
        // for null before adding a self link.
        if (workItemResponse != null) {
            // The status string is wrapped in a new WorkItemStatus, replacing the previous one.
            workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(status));
            // Every call in this class passes 100.
            workItemResponse.getStatusDetails().setPercentComplete(percentComplete);
            // The message replaces any earlier one. A later call for the same correlation id
            // overwrites it.
            workItemResponse.getStatusDetails().setMessage(message);
            // A null statusCode clears any code set earlier, so only the FORBIDDEN paths leave a
            // code behind.
            workItemResponse.getStatusDetails().setStatusCode(statusCode != null ? new WorkItemStatusCode(statusCode):null);
        }
        // Returns the updated item, so callers can attach a self link to it.
        return workItemResponse;
    }

    /**
     * Creates hosts for asset.Search for discoveredhost,master if exists in the
     * db and update it otherwise create one.
     *
     * @param commonAssetAttributesDto
     *            CommonAssetAttributesWriteDto dto object
     * @param asset
     *            this is object which needs to be updated in the db
     */
    private void setMasterAndDiscoveryHosts(CommonAssetAttributesWriteDto commonAssetAttributesDto, Asset asset) {
        // Seeds a map with the hosts already attached to the asset, keyed by UUID, so that only
        // unknown UUIDs reach the repository.
        Map<String, Host> hostByUuid = new HashMap<>(); // Master Host & Discovery Host UUID to host
        // Discovery hosts are added first.
        asset.getDiscoveryHosts().forEach(host -> {
            final Host host1 = hostByUuid.put(host.getUuid(), host);
        });
        // Masters are added second, so when both sets hold the same UUID, the map keeps the
        // master's Host object.
        asset.getMasters().forEach(host -> {
            final Host host1 = hostByUuid.put(host.getUuid(), host);
        });

        // Master DTOs whose UUID is not yet in hostByUuid.
        Map<String, Machine> machineDtoUuid = new HashMap<>(); // Master Host DTO UUID to host DTO
        // Discovery-host DTOs whose UUID is not yet in hostByUuid.
        Map<String, DiscoveryHost> discoveryHostDtoUuid = new HashMap<>(); // Discovery Host DTO UUID
        // After this call, the two DTO maps hold only UUIDs the asset does not already carry.
        setupDtoUuid(hostByUuid, machineDtoUuid, discoveryHostDtoUuid, commonAssetAttributesDto);

        // Adds an entry to hostByUuid for each UUID in the two DTO maps, so the next step can find
        // every DTO's host there.
        fetchHostsFromDB(hostByUuid, machineDtoUuid, discoveryHostDtoUuid);

        // For example, an asset with discovery host A and a request with masters [A, B]: B is
        // looked up or created and saved, and A's Host object is added to the masters set because
        // that set lacked A.
        setupHostsInAsset(commonAssetAttributesDto, asset, hostByUuid);
    }

    /**
     * When two DTOs share a UUID, the later one replaces the earlier in its map, so only the last
     * DTO for that UUID is converted if the host must be created.
     */
    private void setupDtoUuid(Map<String, Host> hostByUuidMap,Map<String, Machine> machineDtoUuidMap,Map<String, DiscoveryHost> discoverHostDtoUuidMap, CommonAssetAttributesWriteDto commonAssetAttributesDto) {
        // A null master list adds nothing.
        if (commonAssetAttributesDto.getMasters() != null) {
            // Only UUIDs not yet attached are collected for lookup.
            commonAssetAttributesDto.getMasters().forEach(host1 -> {
                if (!hostByUuidMap.containsKey(host1.getUuid()))
                    machineDtoUuidMap.put(host1.getUuid(), host1);
            });
        }
        // Discovery DTOs carry their UUID on a nested host object.
        if (commonAssetAttributesDto.getDetection() != null) {
            // The DTO is stored whole, so the converter can build a model host from it if the UUID
            // is unknown.
            for (DiscoveryHost host : commonAssetAttributesDto.getDetection().getDiscoveryHosts()) {
                // UUIDs that are already attached are skipped.
                if (!hostByUuidMap.containsKey(host.getHost().getUuid())) {
                    discoverHostDtoUuidMap.put(host.getHost().getUuid(),host);
                }
            }
        }
    }

    /**
     * Each DTO UUID costs one repository lookup. A UUID found in neither the asset nor the
     * repository is converted and saved, so it exists before the asset refers to it.
     */
    private void fetchHostsFromDB(Map<String, Host> hostUuidMap,Map<String, Machine> machineDtoUuidMap,Map<String, DiscoveryHost> discoveryHostDtoUuid) {
        // Search only for those which not in map
        for (Map.Entry<String, Machine> hostsDtoEntry : machineDtoUuidMap.entrySet()) {
            // Looks up a master host by UUID.
            Optional<Host> host = vmwareAssetRepository.findHostByUuid(hostsDtoEntry.getKey());
            // Not stored yet, so the master DTO is converted to a model and saved.
            if (!host.isPresent()) {
                // Converts the master DTO.
                host = Optional.of(converter.convertMasterDTOtoModel(hostsDtoEntry.getValue()));
                // Saves the new host.
                vmwareAssetRepository.saveHost(host.get());
                // Info-level record of the new host.
                LOGGER.info("Added new host to db: " + hostsDtoEntry.getValue());
            }
            // Found or newly saved, the host is added to the shared map under its UUID.
            hostUuidMap.put(hostsDtoEntry.getKey(), host.get());
        }
        // The same find-or-create rule for discovery hosts, using the discovery converter.
        for (Map.Entry<String, DiscoveryHost> discoveryHostsDtoEntry : discoveryHostDtoUuid.entrySet()) {
            // Looks up a discovery host by UUID.
            Optional<Host> host = vmwareAssetRepository.findHostByUuid(discoveryHostsDtoEntry.getKey());
            // Not stored yet, so the discovery DTO is converted and saved.
            if (!host.isPresent()) {
                // Converts the discovery DTO.
                host = Optional.of(converter.convertDiscoveryHostDTOtoModel(discoveryHostsDtoEntry.getValue()));
                // Saves the new host.
                vmwareAssetRepository.saveHost(host.get());
                // Info-level record of the new host.
                LOGGER.info("Added new Discovery Host to db: " + discoveryHostsDtoEntry.getValue());
            }
            // After both loops, every DTO UUID maps to a Host.
            hostUuidMap.put(discoveryHostsDtoEntry.getKey(), host.get());
        }
    }

    /**
     * Changes the asset's two host sets in place. Hosts are added and updated, never removed, so a
     * host missing from the request stays attached.
     */
    private void setupHostsInAsset(CommonAssetAttributesWriteDto commonAssetAttributesDto, Asset asset,
            Map<String, Host> hostUuidMap) {
        // Masters in the request are merged into the asset's masters set.
        if (commonAssetAttributesDto.getMasters() != null) {
            // One setupHost call per master DTO.
            for (Machine machineDto : commonAssetAttributesDto.getMasters()) {
                // Looks up or adds the host, then copies its fields.
                setupHost(machineDto, asset.getMasters(), hostUuidMap);
            }
        }
        // Discovery hosts in the request are merged into the discovery set.
        if (commonAssetAttributesDto.getDetection() != null) {
            // One setupDiscoveryHost call per discovery DTO.
            for (DiscoveryHost discoveryHostDto : commonAssetAttributesDto.getDetection().getDiscoveryHosts()) {
                // Looks up or adds the host, then copies its fields and timestamps.
                setupDiscoveryHost(discoveryHostDto, asset.getDiscoveryHosts(), hostUuidMap);
            }
        }
    }

    /**
     * Finds a host in the set by linear scan on UUID. If none is found, it takes the Host from the
     * map and adds it to the set.
     */
    private void setupDiscoveryHost(DiscoveryHost hostsDto, Set<Host> hosts, Map<String, Host> hostUuidMap) {
        // Find host in the set
        Host selectedHost = null;
        // A linear scan on UUID, because the set is not keyed by UUID.
        for (Host host : hosts) {
            // Compares the set entry's UUID with the DTO's nested UUID.
            if (host.getUuid().equals(hostsDto.getHost().getUuid())) {
                // Stops at the first match.
                selectedHost = host;
                // No need to keep searching after a match.
                break;
            }
        }

        // If not found, copy from hostUuidMap and add to the set
        if (null == selectedHost) {
            // The map holds every DTO UUID after fetchHostsFromDB, so a host is found here for
            // each DTO.
            selectedHost = hostUuidMap.get(hostsDto.getHost().getUuid());
            // The Host added may be the same object that sits in the other host set.
            hosts.add(selectedHost);
        }

        // Copy fields
        copyDiscoveryHostProperties(hostsDto, selectedHost); // Do a non-null override
    }

    private void copyDiscoveryHostProperties(DiscoveryHost hostsDto, Host host) {
        // Fields are overwritten only when the DTO carries a non-null value; a null DTO field
        // keeps the stored value.
        if (hostsDto.getHost().getHostName() != null)
            host.setHostName(hostsDto.getHost().getHostName());
        // The IP address follows the same rule: a null DTO value keeps the stored address.
        if (hostsDto.getHost().getIpAddress() != null)
            host.setIpAddress(hostsDto.getHost().getIpAddress());
        // The creator is copied only when the DTO provides one.
        if (hostsDto.getCreatedBy() != null) {
            // A DTO without a creator keeps the stored value.
            host.setCreatedBy(hostsDto.getCreatedBy());
        }
        // The first-discovered time is set once, the first time the host is processed.
        if (host.getFirstDiscoveredTime() == null) {
            // Uses the current instant, converted to Date.
            host.setFirstDiscoveredTime(Date.from(java.time.Instant.now()));
        }
        // The last-discovered time is refreshed on every create or update that includes this host.
        host.setLastDiscoveredTime(Date.from(java.time.Instant.now()));
    }

    /**
     * The same find-or-add rule as setupDiscoveryHost, keyed by the master DTO's UUID.
     */
    private void setupHost(Machine hostsDto, Set<Host> hosts, Map<String, Host> hostUuidMap) {
        // Find host in the set
        Host selectedHost = null;
        // A linear scan of the asset's masters.
        for (Host host : hosts) {
            // Compares UUIDs.
            if (host.getUuid().equals(hostsDto.getUuid())) {
                // Stops at the first match.
                selectedHost = host;
                // No need to keep searching after a match.
                break;
            }
        }

        // If not found, copy from hostUuidMap and add to the set
        if (null == selectedHost) {
            // The map holds every master DTO UUID at this point.
            selectedHost = hostUuidMap.get(hostsDto.getUuid());
            // Adds the master to the set.
            hosts.add(selectedHost);
        }

        // Copy fields
        copyHostProperties(hostsDto, selectedHost); // Do a non-null override
    }

    /**
     * Master hosts get no creator and no timestamps. Only the name and the IP address can change.
     */
    private void copyHostProperties(Machine hostsDto, Host host) {
        // Same rule as for discovery hosts: only fields that the DTO supplies are overwritten.
        if (hostsDto.getHostName() != null)
            host.setHostName(hostsDto.getHostName());
        // A null IP address in the DTO keeps the stored one.
        if (hostsDto.getIpAddress() != null)
            host.setIpAddress(hostsDto.getIpAddress());
    }

    /**
     * Decides whether create and update events are audited. Unauthorized and delete audits do not
     * use this filter.
     */
    private boolean isValidAuditPrincipal(String principal) {
        // Returns false for null, the empty string, or an exact match with the fixed service
        // principal string. Case matters, so any other spelling is audited.
        if (principal == null || principal.isEmpty() || principal.equals("NBU_HOSTS:nbwebsvc:vx"))
            return false;
        // Any other principal is audited.
        return true;
    }

    /**
     * A plain holder for registration calls. The unregister paths pass null for the write request,
     * the link prefix and the principal.
     */
    private RegistrationContext buildRegistrationContext(VMwareAssetWriteContextDto vmwareAssetWriteContextDto, VMwareAsset vmwareAsset, String correlationId,
                                                         Object vMwareQueryExecutor, OperationResponse operationResponse, String linkPrefix, String principal, Locale locale){
        // A new context for each call, so separate registration calls never share state.
        RegistrationContext registrationContext = new RegistrationContext();
        // The asset to register or unregister.
        registrationContext.setVmwareAsset(vmwareAsset);
        // Null on the unregister paths.
        registrationContext.setVmwareAssetWriteContextDto(vmwareAssetWriteContextDto);
        // Declared as Object. Every call above passes this executor.
        registrationContext.setCaller(vMwareQueryExecutor);
        // Links registration outcomes to the matching work item.
        registrationContext.setCorrelationId(correlationId);
        // The same response object the executor updates, so registration writes land in the same
        // work items.
        registrationContext.setOperationResponse(operationResponse);
        // Used to build the self link. Null on the unregister paths.
        registrationContext.setLinkPrefix(linkPrefix);
        // Used to decide whether to audit. Null on the unregister paths.
        registrationContext.setPrincipal(principal);
        // The locale for localized messages.
        registrationContext.setLocale(locale);
        // Every field is set, including the nulls.
        return registrationContext;
    }
}
