/*
 * Runs VMware named queries by reading the query name from the criteria query and dispatching to a
 * handler. Each handler fetches a per-asset-type VMwareQueryExecutionStrategy from the factory for
 * the asset-specific work. Count and lookup queries answer at once. The write queries
 * (create/update, update, delete, add/remove protection, cleanup, server registration) build one
 * OperationResponse on the first call, add IN_PROGRESS work items, and hand the work to the task
 * executor or a new thread. Later calls on the same instance return that response with a refreshed
 * summary. Background tasks mark failed items through updateWorkItemResponse and then clear the
 * request parameters. The paged "assets" and "related-assets" queries return an iterable bean
 * built around this instance, and getResultList serves their pages.
 */
package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.api.IteratorHint;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMServerRegistration;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDeleteContextDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetsCountDto;
import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.exception.DataException;
import com.cyvira.assetservice.providers.vmware.exception.EntityExistsException;
import com.cyvira.assetservice.providers.vmware.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.repository.VMwareAssetGroupRepository;
import com.cyvira.assetservice.providers.vmware.repository.VMwareAssetRepository;
import com.cyvira.assetservice.providers.vmware.service.VMwareAssetCleanupManager;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.core.task.TaskExecutor;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance for every bean request, so the per-query
 * state below (the operation response and the object lists) belongs to one query execution. The
 * constructor needs the criteria query, so the bean must be requested with that argument.
 */
@Component
@Scope("prototype")
public class VMwareQuery implements NbQuery<CyviRaResource> {

    /**
     * Used only to create the VMwareIterableResults bean with this query as its constructor
     * argument.
     */
    @Autowired
    private ApplicationContext appContext;

    /**
     * Maps a VMwareAssetType and a locale to the strategy that does the real reads and writes for
     * that asset type. Every handler in this class goes through it. The field has package access,
     * not private.
     */
    @Autowired
    VMwareQueryExecutionStrategyFactory strategyFactory;

    /**
     * Used only by getQueryCount, together with the asset group repository, to total assets and
     * asset groups for the "assets" query.
     */
    @Autowired
    private VMwareAssetRepository defaultVMwareAssetRepo;

    @Autowired
    private VMwareAssetGroupRepository defaultVMwareAssetGroupRepo;

    /**
     * Receives this query object itself on register and unregister, besides the server name and
     * type.
     */
    @Autowired
    private VMServerRegistration vmServerRegistration;

    /**
     * Resolves the localized messages placed in work items and exceptions. Log lines use
     * Locale.US, while responses use the request locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Started on its own thread by cleanupAssets, which gives it the criteria query and the shared
     * operation response.
     */
    @Autowired
    private VMwareAssetCleanupManager vmwareAssetCleanupManager;

    /**
     * Runs the create/update, update, delete and protection tasks away from the request thread.
     */
    @Autowired
    private TaskExecutor vmwareQueryTaskExecutor;

    /**
     * Carries the query name, the parameters map, the request context (locale), ordering and the
     * VM query context. The parameters map is cleared in place once a background task ends.
     */
    private final VMwareCriteriaQuery vmwareCriteriaQuery;
    /**
     * Stays null until the first call of a write query. Once set, it marks that work already
     * started, so repeat calls return progress instead of submitting the work again. The request
     * thread reads it and the background task updates its work items.
     */
    private OperationResponse operationResponse = null;
    /**
     * Taken from the "objectList" parameter before the task starts, then set to null by
     * clearQueryRequests when the task has run. The next two lists follow the same rule.
     */
    private List<VMwareAssetWriteContextDto> vmwareAssetWriteContextDtoList;
    private List<VMwareAssetDeleteContextDto> vmwareAssetDeleteContextDtoList;
    private List<ProtectionModificationRequestContextDto> vmwareAssetProtectionContextDtoList;
    /**
     * The -1 starting value is what getQueryCount returns when the query is not "assets" and no
     * count was ever computed.
     */
    private Long queryCount = -1L;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareQuery.class);

    /**
     * Keeps the given criteria query for the life of the instance. The field is final, so every
     * handler works on the same query object.
     */
    public VMwareQuery(VMwareCriteriaQuery vmwareCriteriaQuery) {
        this.vmwareCriteriaQuery = vmwareCriteriaQuery;
    }

    public VMwareCriteriaQuery getVmwareCriteriaQuery() {
        return vmwareCriteriaQuery;
    }

    /**
     * Returns null until a write query has run on this instance. Afterwards it returns the same
     * response object that the background task keeps updating.
     */
    public OperationResponse getOperationResponse() {
        return operationResponse;
    }

    /**
     * A null result becomes an empty Optional. That happens when the query name is null, when
     * "asset-by-id" has no "id" parameter, or when no asset type yields a match.
     */
    @Override
    public Optional<CyviRaResource> getSingleResult() {
        return Optional.ofNullable(executeSingleResultQuery());
    }

    /**
     * The hint is ignored. Only the query name decides the outcome.
     */
    @Override
    public NbIterableResults<CyviRaResource> getResultIterator(IteratorHint hint) {
        return executeIterableResultsQuery();
    }


    /**
     * Dispatches on the exact query name. "add-assets-protection" and "remove-assets-protection"
     * share one handler, and its task tells them apart by name. A null name skips the switch and
     * returns null.
     */
    private CyviRaResource executeSingleResultQuery() {
        String who = ":executeSingleResultQuery -";
        CyviRaResource result = null;
        if (!Objects.isNull(vmwareCriteriaQuery.getQueryName())) {
            LOGGER.info(who + "Received request for executing query " + vmwareCriteriaQuery.getQueryName());
            switch (vmwareCriteriaQuery.getQueryName()) {
                case "assets-count":
                    result = getAssetsCount();
                    break;
                case "asset-by-id":
                    result = getAssetById();
                    break;
                case "create-or-update-assets":
                    result = createOrUpdateAssets();
                    break;
                case "update-assets":
                    result = updateAssets();
                    break;
                case "delete-assets":
                    result = deleteAssets();
                    break;
                case "register-servers":
                    result = registerServer();
                    break;
                case "unregister-servers":
                    result = unregisterServer();
                    break;
                case "add-assets-protection":
                case "remove-assets-protection":
                    result = addOrRemoveAssetsProtection();
                    break;
                case "cleanup-assets":
                    result = cleanupAssets();
                    break;
                case "vmware-get-asset-namespace":
                    result = getAssetNamespace();
                    break;
                default:
                    // Any name not listed above fails fast with a localized
                    // IllegalArgumentException, in the request locale, that contains the rejected
                    // name.
                    LOGGER.error(who + "The named query " + vmwareCriteriaQuery.getQueryName() + " is invalid.");
                    throw new IllegalArgumentException(VMwareLocalizationUtils.INVALID_NAMED_QUERY.localize(messageSource,
                                                vmwareCriteriaQuery.getContext().getLocale(),
                                                vmwareCriteriaQuery.getQueryName()));
            }
        }
        return result;
    }

    /**
     * Always uses the VM asset strategy, whatever the query asks about, and passes it the whole
     * criteria query.
     */
    private CyviRaResource getAssetNamespace() {
        VMwareQueryExecutionStrategy queryExecutionStrategy =
                strategyFactory.getExecutionStrategy(VMwareAssetType.VMWARE_VM_ASSET,
                        vmwareCriteriaQuery.getContext().getLocale());

        return queryExecutionStrategy.getAssetNamespace(vmwareCriteriaQuery);
    }

    /**
     * Only "assets" and "related-assets" support iteration. A null name returns null rather than
     * throwing, and any other name throws the localized invalid-query error.
     */
    private NbIterableResults<CyviRaResource> executeIterableResultsQuery() {
        String who = ":executeIterableResultsQuery -";
        NbIterableResults<CyviRaResource> result = null;
        if (!Objects.isNull(vmwareCriteriaQuery.getQueryName())) {
            LOGGER.info(who + "Received request for executing query " + vmwareCriteriaQuery.getQueryName());
            if ("assets".equals(vmwareCriteriaQuery.getQueryName()) ||
                    "related-assets".equals(vmwareCriteriaQuery.getQueryName())) {
                result = getAssets();
            } else {
                LOGGER.error(who + "The named query " + vmwareCriteriaQuery.getQueryName() + " is invalid.");
                throw new IllegalArgumentException(VMwareLocalizationUtils.INVALID_NAMED_QUERY.localize(messageSource,
                                                vmwareCriteriaQuery.getContext().getLocale(),
                                                vmwareCriteriaQuery.getQueryName()));
            }
        }
        return result;
    }

    /**
     * Passes this instance as the constructor argument, so the iterable works against this query's
     * criteria. getResultList has package access to serve its pages.
     */
    private NbIterableResults<CyviRaResource> getAssets() {
        return appContext.getBean(VMwareIterableResults.class, this);
    }

    /**
     * Adds up, over every VMwareAssetType value, the count of assets the caller may view. For
     * example, per-type counts of 12 and 3 give 15. If any strategy fails, the whole count aborts
     * with an AssetServiceException that wraps the cause, and no partial total is returned.
     */
    private CyviRaResource getAssetsCount() {
        String who = ":getAssetsCount -";
        // The AtomicReference serves only as a mutable holder for the running total on this
        // thread.
        AtomicReference<Long> countRef = new AtomicReference<>();
        countRef.set(0L);
        for (VMwareAssetType assetType : VMwareAssetType.values()) {
            int count = 0;
            try {
                VMwareQueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(assetType,
                        vmwareCriteriaQuery.getContext().getLocale());
                count = queryExecutionStrategy.getCountOfAssetsWithViewAccess(assetType, vmwareCriteriaQuery);
                LOGGER.info(who+ queryExecutionStrategy + " returned " + count + " assets");
            } catch (Exception e) {
                throw new AssetServiceException(e.getMessage(), e);
            }
            // The int count from the strategy is added to the boxed Long total after each type.
            countRef.set(countRef.get() + count);
        }

        // Wraps the total in a DTO named "vmwareAssetsCount", so the caller gets a resource rather
        // than a bare number.
        CyviRaResource resource = new VMwareAssetsCountDto("vmwareAssetsCount", countRef.get());

        return resource;
    }

    /**
     * Looks the "id" parameter up in each asset type in enum order. A type that throws
     * EntityNotFoundException is logged at debug level and skipped, and any other failure aborts
     * with AssetServiceException. Each lookup that returns replaces the held value, so the result
     * is whatever the last non-throwing type returned.
     */
    private CyviRaResource getAssetById() {
        String who = ":getAssetById -";
        AtomicReference<CyviRaResource> resourceRef = new AtomicReference<>();
        if (vmwareCriteriaQuery.getParameters().containsKey("id")) {
            // The id must be a String. The cast runs outside the try block, so a value of another
            // type throws ClassCastException straight to the caller.
            String guid = (String) vmwareCriteriaQuery.getParameters().get("id");
            for (VMwareAssetType assetType : VMwareAssetType.values()) {
                try {
                    VMwareQueryExecutionStrategy queryExecutionStrategy = strategyFactory
                            .getExecutionStrategy(assetType,
                                    vmwareCriteriaQuery.getContext().getLocale());
                    resourceRef.set(queryExecutionStrategy.getById(guid, vmwareCriteriaQuery));
                } catch (EntityNotFoundException e1) {
                    LOGGER.debug(who+"Entity not found, skipping: " + e1.getLocalizedErrorDetails(messageSource, Locale.US));
                } catch (Exception e) {
                    throw new AssetServiceException(e.getMessage(), e);
                }
            }
        }
        return resourceRef.get();
    }

    /**
     * On the first call this reads the delete list, creates one IN_PROGRESS work item per
     * correlation ID, and submits deleteAssetsTask. Later calls skip all of that and just refresh
     * the summary. The work items must exist before the task starts, because the task finds items
     * by correlation ID and changes nothing when no item matches.
     */
    private CyviRaResource deleteAssets() {
        if (operationResponse == null) {
            vmwareAssetDeleteContextDtoList =
                    (List<VMwareAssetDeleteContextDto>) vmwareCriteriaQuery.getParameters().get("objectList");

            operationResponse = new OperationResponse("VMware_" +
                    vmwareCriteriaQuery.getQueryName());
            // Add all work items before starting the task.
            for(VMwareAssetDeleteContextDto delAsset : vmwareAssetDeleteContextDtoList) {
                operationResponse.addWorkItem(new WorkItemStatus("IN_PROGRESS"),
                        null, 0, delAsset.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_IN_PROGRESS.localize(messageSource, vmwareCriteriaQuery.getContext().getLocale()));
            }
            vmwareQueryTaskExecutor.execute(this::deleteAssetsTask);
        }
        // Runs on every call, so each poll returns the summary as it stands after whatever the
        // task has finished so far.
        operationResponse.updateOperationSummary();
        return operationResponse;
    }

    /**
     * Registers the server named in "serverName", whose type is parsed from the "serverType"
     * string. This runs in the calling thread on the first call only. No work items are added, and
     * an UnsupportedServerTypeException marks the whole response FAILED at 100 percent instead of
     * propagating.
     */
    private CyviRaResource registerServer() {
        String who = ":registerServer -";

        if (operationResponse == null) {
            String serverName = (String) vmwareCriteriaQuery.getParameters().get("serverName");
            VmServerType serverType = VmServerType.valueFor((String)vmwareCriteriaQuery.getParameters().get("serverType"));

            operationResponse = new OperationResponse("VMware_" +
                    vmwareCriteriaQuery.getQueryName());

            try {
                // Passes this query so the registration code can work with this execution, for
                // example through getOperationResponse.
                vmServerRegistration.registerVMServer(serverName, serverType, this);
            } catch (UnsupportedServerTypeException e) {
                LOGGER.error(who+"Failed to register server with the RBAC system.");
                operationResponse.setStatus(new WorkItemStatus("FAILED"));
                operationResponse.setPercentComplete(100);
            }
        }

        return operationResponse;
    }

    /**
     * Mirrors registerServer for unregistration. It has the same first-call guard, the same
     * parameters, and the same FAILED at 100 percent outcome when the server type is unsupported.
     */
    private CyviRaResource unregisterServer() {
        String who = ":unregisterServer -";

        if (operationResponse == null) {
            String serverName = (String) vmwareCriteriaQuery.getParameters().get("serverName");
            VmServerType serverType = VmServerType.valueFor((String)vmwareCriteriaQuery.getParameters().get("serverType"));

            operationResponse = new OperationResponse("VMware_" +
                    vmwareCriteriaQuery.getQueryName());

            try {
                vmServerRegistration.unregisterVMServer(serverName,serverType, this);
            } catch (UnsupportedServerTypeException e) {
                LOGGER.error(who+"Failed to unregister server with the RBAC system.");
                operationResponse.setStatus(new WorkItemStatus("FAILED"));
                operationResponse.setPercentComplete(100);
            }
        }

        return operationResponse;
    }

    /**
     * Follows the same first-call pattern as deleteAssets, but for "objectList" write contexts.
     * Each context needs a correlation ID so the task can later mark it failed.
     */
    private CyviRaResource createOrUpdateAssets() {
        if (operationResponse == null) {
            vmwareAssetWriteContextDtoList =
                    (List<VMwareAssetWriteContextDto>) vmwareCriteriaQuery.getParameters().get("objectList");

            operationResponse = new OperationResponse("VMware_" +
                    vmwareCriteriaQuery.getQueryName());
            // Add all work items before starting the task.
            for(VMwareAssetWriteContextDto asset : vmwareAssetWriteContextDtoList) {
                operationResponse.addWorkItem(new WorkItemStatus("IN_PROGRESS"),
                        null, 0, asset.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_IN_PROGRESS.localize(messageSource, vmwareCriteriaQuery.getContext().getLocale()));
            }
            // The executor submission is itself made from a new thread, so even the hand-off to
            // the executor happens off the request thread.
            Thread thread = new Thread(() -> vmwareQueryTaskExecutor.execute(this::createOrUpdateAssetsTask));
            thread.start();
        }
        operationResponse.updateOperationSummary();
        return operationResponse;
    }

    /**
     * Processes the write contexts in list order. Each item gets its own try block, so one failure
     * marks only that item's work item FAILED at 100 percent and the loop moves on. Success
     * reporting is left to the strategy, which receives the shared operation response.
     */
    private void createOrUpdateAssetsTask() {
        String who = ":createOrUpdateAssetsTask -";
        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        for (VMwareAssetWriteContextDto vmwareAssetWriteContextDto : vmwareAssetWriteContextDtoList) {
            try {
                String type = vmwareAssetWriteContextDto.getType();
                // A blank or missing type fails the item before any strategy is chosen.
                // getByString then converts the type text into a VMwareAssetType and may throw for
                // unknown text.
                if (StringUtils.isBlank(type)) {
                    throw new DataException(new LocalizableMessage(
                            VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_TYPE.getKey()));
                }

                VMwareQueryExecutionStrategy queryExecutionStrategy = strategyFactory
                        .getExecutionStrategy(VMwareAssetType.getByString(type, messageSource, locale),
                                                                                                        locale);
                queryExecutionStrategy.createOrUpdateVMwareAsset(vmwareAssetWriteContextDto,
                        operationResponse, vmwareCriteriaQuery);
            } catch (EntityExistsException | EntityNotFoundException | UnsupportedServerTypeException
                    | DataException e1) {
                // Domain exceptions report their first localized detail in the request locale to
                // the caller, and the same detail in US English to the log.
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        e1.getLocalizedErrorDetails(messageSource, locale).get(0), null);
                LOGGER.error(who + "Failed to create or update asset with correlation ID " +
                        vmwareAssetWriteContextDto.getCorrelationId() + " - " + e1.
                        getLocalizedErrorDetails(messageSource, Locale.US).get(0), e1);
            } catch (BadArgumentException | IllegalStateException e2) {
                // These exceptions carry no localizable details, so their localized message goes
                // to the work item as it is.
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        e2.getLocalizedMessage(), null);
                LOGGER.error(who + "Failed to create or update asset with correlation ID " +
                        vmwareAssetWriteContextDto.getCorrelationId() + " - " + e2.getLocalizedMessage(), e2);
            } catch (NoPermissionException e3) {
                // A permission failure is the only case that sets a status code. It sets
                // "FORBIDDEN" next to the first raw error detail.
                updateWorkItemResponse("FAILED",100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        e3.getErrorDetails().get(0), "FORBIDDEN");
                LOGGER.error(who + "Failed to update asset with correlation ID " +
                        vmwareAssetWriteContextDto.getCorrelationId() + " - " + e3.getLocalizedMessage(), e3);
            } catch (Exception e4) {
                // Any other failure gets a generic localized "asset failed" message instead of its
                // exception text. The full exception goes only to the log.
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_FAILED.localize(messageSource, vmwareCriteriaQuery.getContext().getLocale()),
                        null);
                LOGGER.error(who + "Failed to create or update asset with correlation ID " +
                        vmwareAssetWriteContextDto.getCorrelationId() + " - " + e4.toString(), e4);
            }
        }

        // Clear all parameters
        clearQueryRequests();
    }

    /**
     * Same first-call pattern as createOrUpdateAssets, but the task is submitted to the executor
     * directly from the request thread.
     */
    private CyviRaResource updateAssets() {
        if (operationResponse == null) {
            vmwareAssetWriteContextDtoList =
                    (List<VMwareAssetWriteContextDto>) vmwareCriteriaQuery.getParameters().get("objectList");

            operationResponse = new OperationResponse("VMware_" +
                    vmwareCriteriaQuery.getQueryName());
            // Add all work items before starting the task.
            for(VMwareAssetWriteContextDto asset : vmwareAssetWriteContextDtoList) {
                operationResponse.addWorkItem(new WorkItemStatus("IN_PROGRESS"),
                        null, 0, asset.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_IN_PROGRESS.localize(messageSource,
                                vmwareCriteriaQuery.getContext().getLocale()));
            }
            vmwareQueryTaskExecutor.execute(this::updateAssetsTask);
        }
        operationResponse.updateOperationSummary();
        return operationResponse;
    }

    /**
     * Differs from createOrUpdateAssetsTask only in calling the sparse update on the strategy and
     * in its log wording. The item-by-item error mapping and the final cleanup are the same.
     */
    private void updateAssetsTask() {
        String who = ":updateAssetsTask -";
        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        for (VMwareAssetWriteContextDto vmwareAssetWriteContextDto : vmwareAssetWriteContextDtoList) {
            try {
                String type = vmwareAssetWriteContextDto.getType();
                if(StringUtils.isBlank(type)) {
                    LOGGER.error(who+ "Unable to run the query. The required VMware asset types are not specified.");
                    throw new DataException(new LocalizableMessage(
                            VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_TYPE.getKey()));
                }

                VMwareQueryExecutionStrategy queryExecutionStrategy =
                        strategyFactory.getExecutionStrategy(VMwareAssetType.getByString(
                                type, this.messageSource, locale), locale);
                // Sparse update receives the operation response and the query as well, so per-item
                // success is recorded by the strategy.
                queryExecutionStrategy.updateVMwareAssetSparsely(vmwareAssetWriteContextDto,
                        operationResponse, vmwareCriteriaQuery);
            } catch (EntityNotFoundException | EntityExistsException |UnsupportedServerTypeException
                    | DataException e1) {
                updateWorkItemResponse("FAILED",
                        100, vmwareAssetWriteContextDto.getCorrelationId(),
                        e1.getLocalizedErrorDetails(messageSource, locale).get(0),
                        null);
                LOGGER.error(who + "Failed to update asset with correlation ID " +
                                vmwareAssetWriteContextDto.getCorrelationId() + " - " +
                                e1.getLocalizedErrorDetails(messageSource, Locale.US).get(0),
                        e1);
            } catch (BadArgumentException | IllegalStateException e2) {
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        e2.getLocalizedMessage(), null);
                LOGGER.error(who + "Failed to update asset with correlation ID " +
                        vmwareAssetWriteContextDto.getCorrelationId() + " - " + e2.getLocalizedMessage(), e2);
            } catch (NoPermissionException e3) {
                updateWorkItemResponse("FAILED",100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        e3.getErrorDetails().get(0), "FORBIDDEN");
                LOGGER.error(who + "Failed to update asset with correlation ID " +
                        vmwareAssetWriteContextDto.getCorrelationId() + " - " + e3.getLocalizedMessage(), e3);
            } catch (Exception e4) {
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetWriteContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_FAILED.localize(messageSource, vmwareCriteriaQuery.getContext().getLocale()),
                        null);
                LOGGER.error(who + "Failed to update asset with correlation ID " +
                        vmwareAssetWriteContextDto.getCorrelationId() + " - " + e4.toString(), e4);
            }
        }

        // Clear all parameters
        clearQueryRequests();
    }

    /**
     * Checks each delete context for a non-blank asset ID, then a non-blank asset type. Either gap
     * fails only that item with a localized argument error.
     */
    private void deleteAssetsTask() {
        String who = ":deleteVMwareAssets -";
        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        for (VMwareAssetDeleteContextDto vmwareAssetDeleteContextDto : vmwareAssetDeleteContextDtoList) {
            try {
                if(StringUtils.isBlank(vmwareAssetDeleteContextDto.getAssetId())) {
                    LOGGER.error(who+ "Unable to run the query. The required VMware asset IDs are not specified.");
                    throw new DataException(new LocalizableMessage(
                            VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_ID.getKey()));
                }
                if(StringUtils.isBlank(vmwareAssetDeleteContextDto.getAssetType())) {
                    LOGGER.error(who+ "Unable to run the query. The required VMware asset types are not specified.");
                    throw new DataException(new LocalizableMessage(
                            VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_TYPE.getKey()));
                }

                VMwareQueryExecutionStrategy queryExecutionStrategy;
                // Only "vm" and "vmGroup" are accepted, ignoring case, and they select the VM or
                // VM group strategy. For example, "VMGROUP" picks the group strategy, while
                // "datastore" fails the item with the invalid asset type error.
                if (vmwareAssetDeleteContextDto.getAssetType().equalsIgnoreCase("vm")) {
                    queryExecutionStrategy =
                            strategyFactory.getExecutionStrategy(VMwareAssetType.VMWARE_VM_ASSET, locale);
                } else if (vmwareAssetDeleteContextDto.getAssetType().equalsIgnoreCase("vmGroup")) {
                    queryExecutionStrategy =
                            strategyFactory.getExecutionStrategy(VMwareAssetType.VMWARE_VM_GROUP_ASSET, locale);
                } else {
                    throw new DataException(new LocalizableMessage(
                            VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED.getKey()));
                }
                queryExecutionStrategy.deleteVMwareAsset(vmwareAssetDeleteContextDto, operationResponse,
                        vmwareCriteriaQuery);
            } catch (DataException e) {
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetDeleteContextDto.getCorrelationId(),
                        e.getLocalizedErrorDetails(messageSource, locale).get(0),
                        null);
                LOGGER.error(who + "Failed to delete asset with correlation ID " +
                        vmwareAssetDeleteContextDto.getCorrelationId() + " - " +
                        e.getLocalizedErrorDetails(messageSource, Locale.US).get(0),
                        e);
            } catch (BadArgumentException e2) {
                // Unlike the write tasks, the delete task puts the raw exception message into the
                // work item for both this case and the catch-all below, not a generic localized
                // text.
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetDeleteContextDto.getCorrelationId(),
                        e2.getMessage(), null);
                LOGGER.error(who + "Failed to delete asset with correlation ID " +
                        vmwareAssetDeleteContextDto.getCorrelationId() + " - " +
                        e2.getLocalizedMessage(), e2);
            } catch (Exception e4) {
                updateWorkItemResponse("FAILED", 100,
                        vmwareAssetDeleteContextDto.getCorrelationId(),
                        e4.getMessage(), null);
                LOGGER.error(who + "Failed to delete asset with correlation ID " +
                        vmwareAssetDeleteContextDto.getCorrelationId() + " - " + e4.getLocalizedMessage(), e4);
            }
        }

        // Clear all parameters
        clearQueryRequests();
    }

    /**
     * Builds the response before reading "objectList", then adds one IN_PROGRESS item per
     * protection request and submits the task. Repeat calls only refresh the summary.
     */
    private CyviRaResource addOrRemoveAssetsProtection() {
        if(operationResponse == null) {
            operationResponse = new OperationResponse("VMware_" +
                    vmwareCriteriaQuery.getQueryName());

            vmwareAssetProtectionContextDtoList =
                    (List<ProtectionModificationRequestContextDto>) vmwareCriteriaQuery.getParameters().get("objectList");
            for (ProtectionModificationRequestContextDto requestContextDto : vmwareAssetProtectionContextDtoList) {
                operationResponse.addWorkItem(new WorkItemStatus("IN_PROGRESS"),
                        null, 0, requestContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_IN_PROGRESS.localize(messageSource, vmwareCriteriaQuery.getContext().getLocale()));
            }

            vmwareQueryTaskExecutor.execute(this::addOrRemoveAssetsProtectionTask);
        }

        operationResponse.updateOperationSummary();
        return operationResponse;
    }

    /**
     * Handles add and remove in one loop. The query name picks the operation once for the whole
     * list. Each request is validated, its asset is located across all asset types, and the
     * request is sent to the strategy of the type where it was found.
     */
    private void addOrRemoveAssetsProtectionTask() {
        String who = ":addOrRemoveAssetsProtectionTask -";
        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        boolean isAddAssetProtection = vmwareCriteriaQuery.getQueryName().equals("add-assets-protection");
        for (ProtectionModificationRequestContextDto protectionReqContextDto : vmwareAssetProtectionContextDtoList) {
            try {
                BaseAsset vmwareAsset = null;
                VMwareQueryExecutionStrategy queryExecutionStrategy = null;
                ProtectionModificationRequestDto protectionDetailsDto =
                        protectionReqContextDto.getModifyProtection();

                // Validate the protection request.
                validationForAddOrRemoveProtection(protectionDetailsDto, isAddAssetProtection);

                // Asks each asset type in enum order for a reference to the asset ID and stops at
                // the first non-null one. The break keeps queryExecutionStrategy pointing at the
                // strategy that owns the asset, which matters because the same strategy performs
                // the add or remove below.
                for (VMwareAssetType assetType : VMwareAssetType.values()) {
                    queryExecutionStrategy = strategyFactory.getExecutionStrategy(assetType, locale);
                    vmwareAsset = queryExecutionStrategy.getReferenceById(protectionDetailsDto.getAssetId());

                    if (vmwareAsset != null) {
                        break;
                    }
                }
                // Reached when no type returned a reference. The item then fails with a localized
                // "asset does not exist" message that contains the ID.
                if (Objects.isNull(vmwareAsset)) {
                    LOGGER.error(who+"An asset with ID " + protectionDetailsDto.getAssetId() + " does not exist.");
                    throw new EntityNotFoundException(new LocalizableMessage(
                            VMwareLocalizationUtils.ASSET_DOES_NOT_EXIST.getKey(),
                            protectionDetailsDto.getAssetId()));
                }

                if (isAddAssetProtection) {
                    queryExecutionStrategy.addAssetProtection(vmwareAsset, protectionReqContextDto,
                            operationResponse, vmwareCriteriaQuery);
                } else {
                    queryExecutionStrategy.removeProtection(vmwareAsset, protectionReqContextDto,
                            operationResponse, vmwareCriteriaQuery);
                }
            } catch (DataException de) {
                // Validation failures report the exception's localized message, not its localized
                // details as the other tasks do.
                LOGGER.error(who+"An exception occurred: " + de.getLocalizedMessage(), de);
                updateWorkItemResponse(
                        "FAILED", 100,
                        protectionReqContextDto.getCorrelationId(), de.getLocalizedMessage(),
                        null);
            } catch (EntityNotFoundException enfe) {
                LOGGER.error(who+"An exception occurred: " + enfe.getLocalizedErrorDetails(messageSource, Locale.US),
                        enfe);
                updateWorkItemResponse("FAILED", 100,
                        protectionReqContextDto.getCorrelationId(),
                        enfe.getLocalizedErrorDetails(messageSource, locale).get(0), null);
            } catch (Exception e) {
                LOGGER.error(who+"An exception occurred: " + e.getLocalizedMessage(), e);
                // Unexpected failures show only the generic localized failure text in the work
                // item.
                updateWorkItemResponse("FAILED", 100,
                        protectionReqContextDto.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_FAILED.localize(messageSource, vmwareCriteriaQuery.getContext().getLocale()),
                        null);
            }
        }

        // Clear all parameters
        clearQueryRequests();
    }

    /**
     * Throws a DataException for the first missing field, checked in this order: asset ID and
     * subscription ID always, then, for an add only, policy name, protection plan name and the
     * customization flag. The flag only needs to be non-null, so false passes.
     */
    private void validationForAddOrRemoveProtection(
            ProtectionModificationRequestDto protectionDetailsDto, boolean isAddAssetProtection) throws DataException {

        String who = ":validationForAddOrRemoveProtection -";

        if (StringUtils.isBlank(protectionDetailsDto.getAssetId())) {
            LOGGER.error(who+ "Unable to run the query. The required VMware asset IDs are not specified.");
            throw new DataException(new LocalizableMessage(
                    VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_ID.getKey()));
        }

        if (StringUtils.isBlank(protectionDetailsDto.getSubscriptionId())) {
            LOGGER.error(who+"Required parameter " +
                    "subscriptionId" + " not defined.");
            throw new DataException(
                    new LocalizableMessage(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_NO_REQUIRED_PARAMETER.getKey(),
                            "subscriptionId"));
        }

        if (isAddAssetProtection) {
            if (StringUtils.isBlank(protectionDetailsDto.getPolicyName())) {
                LOGGER.error(who + "Required parameter " +
                        "policyName" + " not defined.");
                throw new DataException(
                        new LocalizableMessage(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_NO_REQUIRED_PARAMETER.getKey(),
                                "policyName"));
            }

            if (StringUtils.isBlank(protectionDetailsDto.getProtectionPlanName())) {
                LOGGER.error(who + "Required parameter " +
                        "protectionPlanName" + " not defined.");
                throw new DataException(
                        new LocalizableMessage(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_NO_REQUIRED_PARAMETER.getKey(),
                                "protectionPlanName"));
            }

            if (protectionDetailsDto.getIsProtectionPlanCustomized() == null) {
                LOGGER.error(who + "Required parameter " +
                        "isProtectionPlanCustomized" + " not defined.");
                throw new DataException(
                        new LocalizableMessage(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_NO_REQUIRED_PARAMETER.getKey(),
                                "isProtectionPlanCustomized"));
            }
        }
    }

    /**
     * Finds the work item whose correlation ID matches and overwrites its status, percent, message
     * and status code. A null statusCode clears any earlier code. An unknown ID changes nothing
     * and returns null. A null correlationId throws NullPointerException. If IDs repeat, findAny
     * updates just one matching item.
     */
    private WorkItemResponse updateWorkItemResponse(String status, int percentComplete, String correlationId,
                                                    String message, String statusCode) {
        WorkItemResponse workItemResponse = operationResponse.getWorkItemResponses().stream()
                .filter(response -> correlationId.equals(response.getCorrelationId())).findAny().orElse(null);
        if (workItemResponse != null) {
            workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(status));
            workItemResponse.getStatusDetails().setPercentComplete(percentComplete);
            workItemResponse.getStatusDetails().setMessage(message);
            workItemResponse.getStatusDetails().setStatusCode(statusCode != null ? new WorkItemStatusCode(statusCode) : null);
        }
        return workItemResponse;
    }

    /**
     * Serves one page. For "assets" it walks the asset types in order, starting at startPosition
     * and asking each strategy for up to the remaining count. It returns early once the remaining
     * count reaches zero or less. For "related-assets" it checks the parameters and makes a single
     * call to the VM strategy.
     */
    List<CyviRaResource> getResultList(int startPosition, int maxResult){
        String who = ":getResultList -";
        LOGGER.debug(who + "Entering getResultList for VMware query " + vmwareCriteriaQuery.getQueryName() +
                " with page offset " + startPosition + " and page limit " + maxResult);
        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        List<CyviRaResource> resourceListIter = new ArrayList<>();
        int count = maxResult;
        int assetTypeOffset = startPosition;
        if ("assets".equals(vmwareCriteriaQuery.getQueryName())) {
            // The type order comes from getAssetTypes, so an "assetType" sort changes which type's
            // assets fill the page first.
            List<VMwareAssetType> assetTypes = getAssetTypes();
            for (VMwareAssetType assetType : assetTypes){
                if (count <= 0) {
                    return resourceListIter;
                }
                try {
                    VMwareQueryExecutionStrategy queryExecutionStrategy =
                            strategyFactory.getExecutionStrategy(assetType, locale);
                    // Note: There could be a performance penalty for re-running the query for each page when the page
                    // and page limit results in getting results from a subsection of the multiple asset types.
                    resourceListIter.addAll(queryExecutionStrategy.getResultList(assetTypeOffset, count,
                            vmwareCriteriaQuery));
                } catch (Exception e) {
                    // Any strategy failure ends the whole page with an AssetServiceException. Rows
                    // already gathered from earlier types are discarded.
                    LOGGER.error(e, e);
                    throw new AssetServiceException(e.getMessage(), e);
                }
                // Exit when enough records are found or when all the asset types have been retrieved.
                count = count - resourceListIter.size();
                // The offset for the next type is read from the query's VM query context after the
                // current strategy has run, so the paging position crosses from one asset type to
                // the next through that shared context.
                assetTypeOffset = vmwareCriteriaQuery.getVmQueryContext().getNextAssetTypeOffset();
            }
        }
        else if ("related-assets".equals(vmwareCriteriaQuery.getQueryName())){
            try {
                // Both "id" and "relationshipName" must be present, and the relationship must be
                // "asset-groups", ignoring case. Any other input raises a DataException that the
                // outer catch turns into an empty page.
                if (vmwareCriteriaQuery.getParameters().containsKey("id") && vmwareCriteriaQuery.getParameters().containsKey("relationshipName")) {
                    if (!"asset-groups".equalsIgnoreCase((String) vmwareCriteriaQuery.getParameters().get("relationshipName"))) {
                        LOGGER.error(who + "Invalid RelationShipName was provided in the query parameters.");
                        throw new DataException(new LocalizableMessage(
                                VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_INVALID_RELATIONSHIPNAME.getKey()));
                    }
                }
                else {
                    LOGGER.error(who + "Missing Required parameters Asset ID or RelationShipName.");
                    throw new DataException(new LocalizableMessage(
                            VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_NO_ID_OR_RELATIONSHIPNAME.getKey()));
                }
                try {
                    VMwareQueryExecutionStrategy queryExecutionStrategy =
                            strategyFactory.getExecutionStrategy(VMwareAssetType.VMWARE_VM_ASSET, locale);
                    // Uses the caller's startPosition and maxResult unchanged, since only the VM
                    // strategy is asked.
                    resourceListIter.addAll(queryExecutionStrategy.getResultList(startPosition, count, vmwareCriteriaQuery));
                } catch (EntityNotFoundException e1) {
                    LOGGER.debug(who+"Entity not found, skipping: " + e1.getLocalizedErrorDetails(messageSource, Locale.US));
                } catch (Exception e) {
                    throw new AssetServiceException(e.getMessage(), e);
                }
            } catch (DataException ex){
                // Bad parameters give an empty list rather than an error, so the caller sees no
                // related assets.
                LOGGER.debug(who+"Invalid Input Parameters"); // Returning empty for invalid parameters
            }
        }

        return resourceListIter;
    }

    /**
     * Starts from enum declaration order and re-sorts by getAssetTypeValue only when the query
     * orders by "assetType", ascending or descending. Arrays.asList is backed by the fresh array
     * that values() returns, so sorting it is allowed and leaves the enum untouched.
     */
    private List<VMwareAssetType> getAssetTypes(){
        List<VMwareAssetType> assetTypes = Arrays.asList(VMwareAssetType.values());
        Sort.Order assetTypeOrder = null;
        if (vmwareCriteriaQuery.getOrderBy() != null) {
            assetTypeOrder = vmwareCriteriaQuery.getOrderBy().getOrderFor("assetType");
        }
        if (assetTypeOrder != null) {
            if (assetTypeOrder.getDirection().isAscending()) {
                assetTypes.sort(Comparator.comparing(VMwareAssetType::getAssetTypeValue));
            } else {
                assetTypes.sort(Comparator.comparing(VMwareAssetType::getAssetTypeValue).reversed());
            }
        }
        return assetTypes;
    }

    /**
     * Cleanup takes no per-asset input, so a single work item with a random UUID stands for the
     * whole job. The cleanup manager runs on a new thread, not the executor, and receives the
     * shared response to update.
     */
    private CyviRaResource cleanupAssets() {
        if (operationResponse == null) {
            operationResponse = new OperationResponse("VMware_" + vmwareCriteriaQuery.getQueryName());
            operationResponse.addWorkItem(new WorkItemStatus("IN_PROGRESS"),
                    null, 0, UUID.randomUUID().toString(),
                    VMwareLocalizationUtils.ASSET_IN_PROGRESS.localize(messageSource, vmwareCriteriaQuery.getContext().getLocale()));
            Thread thread = new Thread(() -> vmwareAssetCleanupManager.start(vmwareCriteriaQuery,operationResponse));
            thread.start();
        }
        operationResponse.updateOperationSummary();
        return operationResponse;
    }

    /**
     * Method used to get the count of assets the client is authorized to view.
     * @return count of asset and asset groups the client is authorized to view.
     */
    public Long getQueryCount() {
        // Only the "assets" query recomputes the count, and it recomputes it on every call.
        String who = ":getQueryCount -";
        if ("assets".equals(vmwareCriteriaQuery.getQueryName())) {
            // The total is the asset count plus the asset group count under the same criteria. For
            // example, 8 assets and 2 groups give 10. Other query names return the stored value,
            // which stays -1 unless an earlier call computed it.
            queryCount = defaultVMwareAssetRepo.getAssetsCount(vmwareCriteriaQuery);
            queryCount += defaultVMwareAssetGroupRepo.getAssetGroupsCount(vmwareCriteriaQuery);
            LOGGER.debug(who+ "VMware assets query returned " + queryCount + " records.");
        }
        return queryCount;
    }

    /**
     * Runs at the end of every background task. The parameters map is cleared in place, so
     * anything else holding this criteria query afterwards sees no parameters. operationResponse
     * is kept, so later calls still return the final result and never reread the cleared
     * "objectList".
     */
    private void clearQueryRequests() {
        vmwareCriteriaQuery.getParameters().clear();
        vmwareAssetWriteContextDtoList = null;
        vmwareAssetDeleteContextDtoList = null;
        vmwareAssetProtectionContextDtoList = null;
    }
}
