/*
 * Serves the RHV provider's named queries through the NbQuery contract, with one prototype
 * instance per query context. Construction copies the context's operation wrapper. The
 * post-construct step then sets the asset type for create and update requests. For VM writes it
 * also seeds IN_PROGRESS work items and starts a background PostRhvAssetsService or
 * UpdateRhvAssetsService thread that shares the same wrapper. Later getSingleResult calls report
 * that wrapper's progress, register or unregister an RHV manager, or hand other queries to an
 * executor chosen by RhvQueryName. A wrapper already stored in the context stops a repeated call
 * from starting the work a second time.
 */
package com.cyvira.assetservice.providers.rhv.query;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.IteratorHint;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvAccessControlRegistrationService;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectUnRegistrationFailureHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectUnRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWriteContextDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.model.RhvServerMgr;
import com.cyvira.assetservice.providers.rhv.query.executor.PostRhvAssetsService;
import com.cyvira.assetservice.providers.rhv.query.executor.RhvQueryExecutor;
import com.cyvira.assetservice.providers.rhv.query.executor.RhvQueryExecutorFactory;
import com.cyvira.assetservice.providers.rhv.query.executor.UpdateRhvAssetsService;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.task.RhvAssetToGroupRetaggingTask;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class RhvQuery implements NbQuery<CyviRaResource> {

    private final static ILogger LOGGER = LoggerFactory.getLogger(RhvQuery.class);
    /**
     * Shared with the background services and the executors; its criteria query and operation
     * wrapper are read and written by several methods below.
     */
    private RhvQueryContext<? extends CyviRaResource> rhvQueryContext;
    @Autowired
    private RhvQueryExecutorFactory queryExecutorFactory;
    @Autowired
    private RhvAssetObjectConverter rhvAssetObjectConverter;
    @Autowired
    private RhvAccessControlRegistrationService<RhvAsset> rhvRegistrationsvc;
    @Autowired
    private RhvAccessControlRegistrationService<RhvServerMgr> rhvMgrRegistrationsvc;
    /**
     * Copied from the context at construction. Null means this context has no started write or
     * registration operation, and getSingleResult uses that to decide whether to register or
     * unregister a server.
     */
    private OperationResponseWrapper operationResponseWrapper = null;
    @Autowired
    private RhvAssetRepository rhvAssetRepo;
    @Autowired
    RhvAssetToGroupRetaggingTask retaggingTask;
    @Autowired
    private ApplicationContext appContext;
    @Autowired
    private MessageSource messageSource;

    private String linkPrefix;
    /**
     * Kept only so processCacheControlRequest can refresh it; it stays null until
     * getResultIterator has run on this instance.
     */
    private NbIterableResults<CyviRaResource> rhvIterableResults;

    public RhvQuery(RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String linkPrefix) {
        this.rhvQueryContext = rhvQueryContext;
        this.linkPrefix = linkPrefix;
        this.operationResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
    }

    /**
     * Runs after injection, so appContext and the repositories are available when a thread is
     * started. The asset type is set only when the first write DTO's type is 'rhvAssetVM' or
     * 'rhvAssetVMGroup', compared case-insensitively. For example, a create-assets request whose
     * first DTO has type 'RHVASSETVM' gets 'vm' and starts PostRhvAssetsService. A
     * 'rhvAssetVMGroup' request gets 'vmGroup' and starts no thread.
     */
    @PostConstruct
    private void initializePostAssetService() {
        RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery = rhvQueryContext.getRhvCriteriaQuery();
        if ((rhvCriteriaQuery.getQueryName().equalsIgnoreCase("create-assets")
            || rhvCriteriaQuery.getQueryName()
            .equalsIgnoreCase("update-assets"))) {
            if (isRhvAssetVmType(rhvCriteriaQuery)) {
                rhvCriteriaQuery.setAssetType("vm");
            } else if (isRhvAssetVmGroupType(rhvCriteriaQuery)) {
                rhvCriteriaQuery.setAssetType("vmGroup");
            }
        }
        if (rhvCriteriaQuery.getQueryName()
            .equalsIgnoreCase("create-assets") && "vm".equals(rhvCriteriaQuery.getAssetType())) {
            processPostAssetService(rhvCriteriaQuery);
        } else if (rhvCriteriaQuery.getQueryName()
            .equalsIgnoreCase("update-assets") && "vm".equals(rhvCriteriaQuery.getAssetType())) {
            processUpdateAssetService(rhvCriteriaQuery);
        }
    }

    /**
     * Only the first DTO in the list decides the type; an absent or empty list yields false.
     */
    private boolean isRhvAssetVmType(RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery) {
        boolean type = false;
        List<RhvAssetWriteContextDto> writeDtos = (List<RhvAssetWriteContextDto>) (rhvCriteriaQuery.getParameters()
            .get("RHVAssetWriteContext"));

        if (writeDtos != null) {
            if (!writeDtos.isEmpty()) {
                if ("rhvAssetVM".equalsIgnoreCase(writeDtos.get(0)
                    .getType())) {
                    type = true;
                }
            }
        }

        return type;
    }

    /**
     * Same rule as isRhvAssetVmType, but it matches 'rhvAssetVMGroup'.
     */
    private boolean isRhvAssetVmGroupType(RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery) {
        boolean type = false;
        List<RhvAssetWriteContextDto> writeDtos = (List<RhvAssetWriteContextDto>) (rhvCriteriaQuery.getParameters()
            .get("RHVAssetWriteContext"));

        if (writeDtos != null) {
            if (!writeDtos.isEmpty()) {
                if ("rhvAssetVMGroup".equalsIgnoreCase(writeDtos.get(0)
                    .getType())) {
                    type = true;
                }
            }
        }

        return type;
    }

    private void processUpdateAssetService(RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery) {
        // A wrapper already in the context means this operation was started before, so no new work
        // items are seeded and no update thread is started.
        operationResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
        if (operationResponseWrapper != null) {
            return;
        }
        if (operationResponseWrapper == null) {
            operationResponseWrapper = new OperationResponseWrapper();
            // The operation id is 'Rhv_' plus the query name, e.g. 'Rhv_update-assets'. The
            // wrapper is stored in the context so that getPostOperationStatus finds it on later
            // calls.
            operationResponseWrapper.setOperationResponse(new OperationResponse("Rhv_" + rhvCriteriaQuery.getQueryName()));
            rhvQueryContext.setOperationResponseWrapper(operationResponseWrapper);
            List<RhvAssetWriteContextDto> rhvWriteDtos = (List<RhvAssetWriteContextDto>) (rhvQueryContext.getRhvCriteriaQuery()
                .getParameters()
                .get("RHVAssetWriteContext"));

            // Adds one work item per write DTO, keyed by its correlation id, so a request with
            // three DTOs starts with three IN_PROGRESS items.
            rhvWriteDtos.stream()
                .forEach(asset -> operationResponseWrapper.addWorkItem(new WorkItemStatus("IN_PROGRESS"), null, 0,
                    asset.getCorrelationId(), "IN PROGRESS"));

        }
        // The bean is fetched with explicit constructor arguments so it gets this context and the
        // same wrapper. The thread runs it asynchronously and this method returns at once, so
        // progress can only be read through the wrapper.
        UpdateRhvAssetsService updateAssetService = appContext.getBean(UpdateRhvAssetsService.class, rhvQueryContext,
            operationResponseWrapper, rhvAssetRepo, rhvAssetObjectConverter, linkPrefix, retaggingTask);
        Thread updateAssetThread = new Thread(updateAssetService);
        updateAssetThread.start();

        LOGGER.info("UpdateRhvAssetsService thread started");

    }

    /**
     * Same flow as processUpdateAssetService, but for create-assets: a wrapper already present in
     * the context means nothing is seeded or started again.
     */
    private void processPostAssetService(RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery) {
        operationResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
        if (operationResponseWrapper != null) {
            return;
        }
        if (operationResponseWrapper == null) {
            operationResponseWrapper = new OperationResponseWrapper();
            operationResponseWrapper.setOperationResponse(new OperationResponse("Rhv_" + rhvCriteriaQuery.getQueryName()));
            rhvQueryContext.setOperationResponseWrapper(operationResponseWrapper);
            List<RhvAssetWriteContextDto> rhvWriteDtos = (List<RhvAssetWriteContextDto>) (rhvQueryContext.getRhvCriteriaQuery()
                .getParameters()
                .get("RHVAssetWriteContext"));

            rhvWriteDtos.stream()
                .forEach(asset -> operationResponseWrapper.addWorkItem(new WorkItemStatus("IN_PROGRESS"), null, 0,
                    asset.getCorrelationId(), "IN PROGRESS"));

        }
        // Unlike the update service, this service also receives the asset registration service.
        PostRhvAssetsService postAssetService = appContext.getBean(PostRhvAssetsService.class, rhvQueryContext,
            operationResponseWrapper, rhvAssetRepo, rhvAssetObjectConverter, linkPrefix, rhvRegistrationsvc, retaggingTask);
        Thread postAssetThread = new Thread(postAssetService);
        postAssetThread.start();

        LOGGER.info("PostRhvAssetsService thread started");

    }

    /**
     * Query names are compared case-sensitively here, so a name such as 'Create-Assets', which
     * initialization accepted, falls through to the executor lookup at the end.
     */
    @Override
    public Optional<CyviRaResource> getSingleResult() throws AssetServiceException {
        LOGGER.info("link prefix url in query :" + linkPrefix);
        RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery = rhvQueryContext.getRhvCriteriaQuery();
        String queryName = rhvCriteriaQuery.getQueryName();
        if (queryName.equals("create-assets") || queryName.equals("update-assets")) {
            if ("vm".equals(rhvCriteriaQuery.getAssetType())) {
                // VM writes run on the background thread, so this call only reports their current
                // progress.
                return getPostOperationStatus();
            } else if ("vmGroup".equals(rhvCriteriaQuery.getAssetType())) {
                // VM group writes run synchronously, through the executor resolved from the query
                // name and the first DTO's type.
                RhvQueryExecutor queryExecutor = queryExecutorFactory.getByQueryName(RhvQueryName.getByQueryContext(rhvQueryContext,
                    messageSource), rhvQueryContext.getLocale());
                return Optional.of(queryExecutor.execute(rhvQueryContext, CyviRaResource.class));
            } else {
                // Any asset type other than 'vm' or 'vmGroup', including none, is rejected with a
                // localized INVALID_TYPE message.
                throw new BadArgumentException(Collections.singletonList(LocalizableMessageKeys.INVALID_TYPE.localize(messageSource,
                    rhvQueryContext.getLocale())));
            }

        }

        else if (queryName.equals("register-servers")) {

            // Registration starts only on the first call for a context. Later calls return the
            // same response, so a caller can poll it.
            if (operationResponseWrapper == null) {
                String serverName = (String) rhvCriteriaQuery.getParameters()
                    .get("serverName");
                VmServerType serverType = VmServerType.valueFor((String) rhvCriteriaQuery.getParameters()
                    .get("serverType"));

                operationResponseWrapper = new OperationResponseWrapper();
                operationResponseWrapper.setOperationResponse(new OperationResponse("Rhv_" + queryName));
                rhvQueryContext.setOperationResponseWrapper(operationResponseWrapper);
                registerServer(serverName, serverType);
            }

            return Optional.of(operationResponseWrapper.getOperationResponse());
        } else if ("unregister-servers".equals(queryName)) {
            if (operationResponseWrapper == null) {

                String serverName = (String) rhvCriteriaQuery.getParameters()
                    .get("serverName");
                VmServerType serverType = VmServerType.valueFor((String) rhvCriteriaQuery.getParameters()
                    .get("serverType"));

                operationResponseWrapper = new OperationResponseWrapper();
                operationResponseWrapper.setOperationResponse(new OperationResponse("Rhv_" + queryName));
                rhvQueryContext.setOperationResponseWrapper(operationResponseWrapper);

                unregisterServer(serverName, serverType);
            }

            return Optional.of(operationResponseWrapper.getOperationResponse());
        }
        // All remaining query names go to an executor; RhvQueryName rejects unknown names with
        // BadArgumentException.
        RhvQueryExecutor queryExecutor = queryExecutorFactory.getByQueryName(RhvQueryName.getByQueryContext(rhvQueryContext,
            messageSource), rhvQueryContext.getLocale());
        return Optional.of(queryExecutor.execute(rhvQueryContext, CyviRaResource.class));
    }

    @Override
    public NbIterableResults<CyviRaResource> getResultIterator(IteratorHint hint) throws AssetServiceException {
        RhvQueryExecutor queryExecutor = queryExecutorFactory.getByQueryName(RhvQueryName.getByQueryContext(rhvQueryContext,
            messageSource), rhvQueryContext.getLocale());
        // Stored so that a later CLEAR_CACHE request can refresh this same iterator.
        rhvIterableResults = queryExecutor.execute(rhvQueryContext, NbIterableResults.class);
        return rhvIterableResults;
    }

    /**
     * Only RED_HAT_VIRTUALIZATION_MANAGER is registered, with success and failure handlers built
     * from this context. Any other type marks the whole operation FAILED at 100 percent without
     * calling the registration service.
     */
    private void registerServer(String serverName, VmServerType serverType) {

        if (VmServerType.RED_HAT_VIRTUALIZATION_MANAGER.equals(serverType)) {
            RhvServerMgr rhvServerMgr = new RhvServerMgr(serverName);
            rhvMgrRegistrationsvc.register(rhvServerMgr, AccessControlRegistrationObjectConfigurer.RHV_RHVMGR_OBJECT_REG_DATA_DTO,
                RhvObjectRegistrationSuccessHandler.addVmNameSpaceOnRhvMgSuccess(rhvQueryContext, null, rhvMgrRegistrationsvc),
                (RhvObjectRegistrationFailureHandler<RhvServerMgr>) RhvObjectRegistrationFailureHandler.defaultObjectRegistrationFailureHandler(rhvQueryContext, null));
        } else {
            LOGGER.error("Unsupported VM Server provided: " + serverType.getVmTypeString());
            operationResponseWrapper.getOperationResponse()
                .setStatus(new WorkItemStatus("FAILED"));
            operationResponseWrapper.getOperationResponse()
                .setPercentComplete(100);
        }

    }

    /**
     * Mirrors registerServer for removal, with the same handling of unsupported server types.
     */
    private void unregisterServer(String serverName, VmServerType serverType) {
        if (VmServerType.RED_HAT_VIRTUALIZATION_MANAGER.equals(serverType)) {
            RhvServerMgr rhvServerMgr = new RhvServerMgr(serverName);
            rhvMgrRegistrationsvc.unRegister(rhvServerMgr, AccessControlRegistrationObjectConfigurer.RHV_RHVMGR_OBJECT_REG_DATA_DTO, (RhvObjectUnRegistrationSuccessHandler<RhvServerMgr>) RhvObjectUnRegistrationSuccessHandler.defaultObjectUnRegistrationSuccessHandler(rhvQueryContext, null),
                (RhvObjectUnRegistrationFailureHandler<RhvServerMgr>) RhvObjectUnRegistrationFailureHandler.defaultObjectUnRegistrationFailureHandler(rhvQueryContext, null));
        } else {
            LOGGER.error("Unsupported VM Server provided: " + serverType.getVmTypeString());
            operationResponseWrapper.getOperationResponse()
                .setStatus(new WorkItemStatus("FAILED"));
            operationResponseWrapper.getOperationResponse()
                .setPercentComplete(100);
        }

    }

    /**
     * Reads the wrapper from the context, where the post-construct step stored it, and recomputes
     * the summary from the work items on each call before returning the response.
     */
    private Optional<CyviRaResource> getPostOperationStatus() {
        operationResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
        operationResponseWrapper.updateOperationSummary();
        return Optional.of(operationResponseWrapper.getOperationResponse());
    }

    @Override
    public void processCacheControlRequest(final CacheControlRequest cacheControlRequest) {

        // Only CLEAR_CACHE on the 'assets' query has an effect. getResultIterator must have run
        // first on this instance, because this refreshes the stored iterator cast to
        // RhvIterableResults.
        if (cacheControlRequest == CacheControlRequest.CLEAR_CACHE) {
            RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery = rhvQueryContext.getRhvCriteriaQuery();
            String queryName = rhvCriteriaQuery.getQueryName();
            if (queryName.equals("assets")) {
                ((RhvIterableResults) rhvIterableResults).refresh();
            }
        }
    }

}
