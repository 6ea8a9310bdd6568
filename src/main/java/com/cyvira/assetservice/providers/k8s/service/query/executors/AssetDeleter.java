/*
 * Deletes a list of Kubernetes assets asynchronously and tracks each one as a work item in an
 * OperationResponse. execute sets up the response wrapper on the query context, registers one
 * IN_PROGRESS work item per asset by correlation id, and passes the list to the AsyncExecutor,
 * which calls executeAsync per asset. deleteAsset loads the asset, checks DELETE access, removes
 * it and audits the deletion; Namespace kinds are removed via access-control unregistration, with
 * handlers bound to the work item. Refusals and missing assets mark the work item FAILED directly.
 * The wrapper stored on the context is the state shared between the request and the background
 * calls.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sAccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sAccessControlRegistrationService;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectUnRegistrationFailureHandler;
import com.cyvira.assetservice.providers.k8s.accesscontrol.registration.K8sObjectUnRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDeleteContextDto;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.audit.AuditService;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.assetservice.providers.k8s.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class AssetDeleter implements K8sQueryExecutionStrategy, K8sAsyncQueryExecutionStrategy<K8sAssetDeleteContextDto> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetDeleter.class);

    private final AuditService auditService;
    private final K8sAccessChecker accessChecker;
    private final K8sAssetDao assetDao;
    private final AsyncExecutor asyncExecutor;
    private final K8sAccessControlRegistrationService<K8sResource> registrationService;
    private final MessageSource messageSource;

    @Autowired
    public AssetDeleter(AuditService auditService,
            K8sAccessChecker accessChecker,
            K8sAssetDao assetDao,
            AsyncExecutor asyncExecutor,
            K8sAccessControlRegistrationService<K8sResource> registrationService,
            MessageSource messageSource) {
        this.auditService = auditService;
        this.accessChecker = accessChecker;
        this.assetDao = assetDao;
        this.asyncExecutor = asyncExecutor;
        this.registrationService = registrationService;
        this.messageSource = messageSource;
    }

    @Override
    public <T> T execute(K8sQuery query, Class<T> resultType) {
        String queryName = query.getK8sQueryContext().getK8sCriteriaQuery().getQueryName();

        OperationResponseWrapper operationResponseWrapper = query.getK8sQueryContext().getOperationResponseWrapper();

        // Deletion starts only when the context has no wrapper yet. A context that already carries
        // one just returns its current response, so calling execute again on it starts no second
        // deletion.
        if (operationResponseWrapper == null) {
            operationResponseWrapper = new OperationResponseWrapper();

            // The operation name is the query name prefixed with "K8s_".
            OperationResponse operationResponse = new OperationResponse("K8s_" + queryName);
            operationResponseWrapper.setOperationResponse(operationResponse);

            // Stored on the context before deleteAssets runs, because deleteAssets reads the
            // wrapper back from there and passes the context on to the async calls.
            query.getK8sQueryContext().setOperationResponseWrapper(operationResponseWrapper);
            deleteAssets(query.getK8sQueryContext());
            return resultType.cast(operationResponseWrapper.getOperationResponse());
        }

        return resultType.cast(operationResponseWrapper.getOperationResponse());
    }

    private void deleteAssets(K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();

        // The cast is unchecked, and a missing "objectList" parameter makes the forEach below
        // throw NullPointerException.
        List<K8sAssetDeleteContextDto> assetList =
                (List<K8sAssetDeleteContextDto>) k8sQueryContext.getK8sCriteriaQuery()
                        .getParameters().get("objectList");

        // Every asset gets a work item at progress 0 before the hand-off, so each correlation id
        // is already registered when the background updates address it.
        assetList.forEach(asset ->
            operationResponseWrapper
                    .addWorkItem(new WorkItemStatus("IN_PROGRESS"), null, 0,
                            asset.getCorrelationId(), "IN PROGRESS")
        );

        asyncExecutor.executeAsync(this.getClass(), k8sQueryContext, assetList);

        // Recomputes the operation summary from the work items once the list has been handed off.
        operationResponseWrapper.updateOperationSummary();
    }

    @Override
    public void executeAsync(K8sAssetDeleteContextDto asset, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        deleteAsset(asset, k8sQueryContext);
    }

    @Transactional
    void deleteAsset(K8sAssetDeleteContextDto asset, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        String who = "deleteAsset(): - ";

        // Three outcomes follow: authorized removal, forbidden, or not found.
        Optional<K8sResource> resourceOpt = assetDao.getK8sResourceByAssetId(asset.getAssetId());
        if (resourceOpt.isPresent()) {

            K8sResource resource = resourceOpt.get();

            if (accessChecker.checkAccess(resource, RootNamespaces.DELETE, k8sQueryContext.getAuthContext())) {
                // Both messages are passed to the namespace unregistration handlers, which tie
                // them to this work item through its correlation id. The direct-delete path does
                // not use them.
                String deletedMessage = messageSource
                        .getMessage("assetproviderk8s.status.asset.deleted", ArrayUtils.toArray(asset.getAssetId()), k8sQueryContext.getLocale());
                String notDeletedMessage = messageSource
                        .getMessage("assetproviderk8s.status.asset.notDeleted", ArrayUtils.toArray(asset.getAssetId()), k8sQueryContext.getLocale());

                // Namespace assets go through access-control unregistration, where the success
                // handler deletes the asset. Every other kind is deleted directly with the query
                // context.
                if (resource.getGroupVersionKind().getKind().equals("Namespace")) {
                    this.registrationService.unregister(resource,
                            K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_NAMESPACE_REG_DATA,
                            K8sObjectUnRegistrationSuccessHandler
                                    .deleteK8sAssetOnSuccess(assetDao, k8sQueryContext, asset.getCorrelationId(), deletedMessage, notDeletedMessage),
                            (K8sObjectUnRegistrationFailureHandler<K8sResource>) K8sObjectUnRegistrationFailureHandler
                                    .defaultObjectUnRegistrationFailureHandler(k8sQueryContext, asset.getCorrelationId(), deletedMessage));
                } else
                    assetDao.deleteAsset(resource, k8sQueryContext);

                // Once access is granted, auditing runs after either removal path.
                auditService.auditDeleteAssetOperation(k8sQueryContext, resource);

                LOGGER.info(who + "asset deleted: " + asset.getAssetId());
            }
            else {
                // When access is forbidden, the work item is closed at progress 100 as FAILED with
                // status code FORBIDDEN and the localized unauthorized message, and the refusal is
                // then audited.
                k8sQueryContext.getOperationResponseWrapper()
                        .updateWorkItemResponse("FAILED", new WorkItemStatusCode("FORBIDDEN"), 100,
                                asset.getCorrelationId(), messageSource
                                        .getMessage("assetproviderk8s.error.unauthorized", null,
                                                k8sQueryContext.getLocale()));
                auditService.auditDeleteAssetUnauthorizedOperation(k8sQueryContext, resource);
            }
        }
        else {
            String notFoundMessage = messageSource
                    .getMessage("assetproviderk8s.status.asset.notfound", ArrayUtils.toArray(asset.getAssetId()), k8sQueryContext.getLocale());

            // When the asset is not found, the work item is marked FAILED at progress 100 with no
            // status code, and no audit entry is written.
            k8sQueryContext.getOperationResponseWrapper()
                    .updateWorkItemResponse("FAILED", null, 100, asset.getCorrelationId(), notFoundMessage);
        }
    }
}
