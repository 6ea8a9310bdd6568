package com.cyvira.assetservice.providers.k8s.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.providers.k8s.model.K8sCluster;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.audit.AuditService;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Success strategies for RBAC registration; several of them start the next registration step in
 * the chain.
 */
public interface K8sObjectRegistrationSuccessHandler<T extends Authorizable> {
    ILogger LOGGER = LoggerFactory.getLogger(K8sObjectRegistrationSuccessHandler.class);

    /**
     * Handler method for registration success. It also needs to handle the failure.
     *
     * @param registeredObject    The object which has been successfully registered
     * @param registrationDataDto The registration data dto used in registration
     * @return false if there is any failure else true
     */
    boolean handle(final T registeredObject,
                   final ObjectRegistrationDataDto registrationDataDto);

    /**
     * Default success handler for registration.
     * Update work item response with success message.
     *
     * @param k8sQueryContext K8s query context
     * @param correlationId The correlation of the operation
     * @param successMessage The success message to be updated in work item response
     * @return Handler with default success handling
     */
    static K8sObjectRegistrationSuccessHandler<? extends Authorizable> defaultObjectRegistrationSuccessHandler(
            final K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
            final String correlationId,
            final String successMessage) {
        // Returns true even when no query context exists to report to.
        return (registeredObject, registrationDataDto) -> {
            if (k8sQueryContext != null) {
                k8sQueryContext.getOperationResponseWrapper()
                        .updateWorkItemResponse(
                                "SUCCESS",
                                null,
                                100,
                                correlationId,
                                successMessage
                        );
            }
            return true;
        };
    }

    /**
     * Success handler which registers the parent namespace of the K8s cluster in RBAC.
     *
     * @param k8sQueryContext K8s query context
     * @param correlationId The correlation of the operation
     * @param successMessage The message to be updated in work item response
     * @param k8sAccessControlRegistrationService Service used to register the parent namespace
     * @return Handler registering the cluster's parent namespace
     */
    static K8sObjectRegistrationSuccessHandler<K8sCluster> registerK8sParentNamespaceOnSuccess(
            final K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
            final String correlationId,
            final String successMessage,
            final K8sAccessControlRegistrationService<K8sCluster> k8sAccessControlRegistrationService
    ) {
        // Chains cluster registration into its parent "NAMESPACE" registration; the work item is
        // finished by that second step, not this one.
        return (k8sCluster, d) -> {
            k8sAccessControlRegistrationService.register(k8sCluster,
                    K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_PARENT_NAMESPACE_REG_DATA,
                    (K8sObjectRegistrationSuccessHandler<K8sCluster>) defaultObjectRegistrationSuccessHandler(
                            k8sQueryContext, correlationId, successMessage),
                    (K8sObjectRegistrationFailureHandler<K8sCluster>) K8sObjectRegistrationFailureHandler.defaultObjectRegistrationFailureHandler(
                            k8sQueryContext, correlationId, successMessage)
            );
            // True only means the second registration was started, because its result arrives
            // later through its own handlers.
            return true;
        };
    }

    /**
     * Success handler which registers the parent namespace of the resource's cluster in RBAC
     * and persists the K8s asset once that registration succeeds.
     *
     * @param k8sQueryContext K8s query context
     * @param correlationId The correlation of the operation
     * @param assetDao Asset dao for K8s asset save functionality
     * @param k8sAccessControlRegistrationService Service used to register the parent namespace
     * @param successMessage The message to be updated in work item response
     * @param auditService Service used to audit the asset creation
     * @return Handler registering the parent namespace for the resource
     */
    static K8sObjectRegistrationSuccessHandler<K8sResource> registerK8sParentNamespaceOnSuccessFromResource(
            final K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
            final String correlationId,
            final K8sAssetDao assetDao,
            final K8sAccessControlRegistrationService<K8sResource> k8sAccessControlRegistrationService,
            final String successMessage,
            final AuditService auditService
    ) {
        // Creates the parent "NAMESPACE" for the resource's cluster, and the asset is saved only
        // once that succeeds.
        return (k8sResource, d) -> {
            k8sAccessControlRegistrationService.register(k8sResource,
                    K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_PARENT_NAMESPACE_REG_DATA_2,
                    persistK8sNamespaceAssetOnSuccess(
                            k8sQueryContext, assetDao, correlationId, successMessage, auditService),
                    (K8sObjectRegistrationFailureHandler<K8sResource>) K8sObjectRegistrationFailureHandler.defaultObjectRegistrationFailureHandler(
                            k8sQueryContext, correlationId, successMessage)
            );
            // As above, true does not mean the asset was saved.
            return true;
        };
    }

    /**
     * Method to save the K8s Asset once the registrationDataDto is created in RBAC service.
     *
     * @param k8sQueryContext K8s query context
     * @param assetDao Asset dao for K8s asset save functionality
     * @param correlationId The correlation of the operation
     * @param successMessage The message to be updated in work item response
     * @param auditService Service used to audit the asset creation
     * @return Handler to be for successful save of Kubernetes asset
     */
    static K8sObjectRegistrationSuccessHandler<K8sResource> persistK8sNamespaceAssetOnSuccess(
            final K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
            final K8sAssetDao assetDao,
            final String correlationId,
            final String successMessage,
            final AuditService auditService
    ) {
        // Last step of the chain, where the asset is written only after its RBAC namespace exists.
        return (k8sResource, d) -> {
            try {
                LOGGER.debug("Persisting the asset with asset name: " + k8sResource.getAsset().getDisplayName()
                        + "  and asset Id: " + k8sResource.getAsset().getId());
                assetDao.saveAsset(k8sResource);

                // Work Item response as success and update response object for UI
                if (k8sQueryContext != null) {
                    k8sQueryContext.getOperationResponseWrapper()
                            .updateWorkItemResponseWithLink(
                                    "SUCCESS",
                                    null,
                                    100,
                                    correlationId,
                                    successMessage,
                                    k8sQueryContext.getLinkPrefix(),
                                    k8sResource.getAsset().getId()
                            );

                    auditService.auditCreateAssetOperation(
                            k8sQueryContext,
                            k8sResource);
                }
                // Save failures return false to the registration service as well as marking the
                // work item FAILED.
                return true;
            } catch (Exception e) {
                LOGGER.error("K8s Asset Create failed for correlationId: " + correlationId, e);

                // Work Item response as failed
                if (k8sQueryContext != null) {
                    k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse(
                            "FAILED",
                            null,
                            100,
                            correlationId,
                            e.getLocalizedMessage()
                    );
                }
                return false;
            }
        };
    }
}
