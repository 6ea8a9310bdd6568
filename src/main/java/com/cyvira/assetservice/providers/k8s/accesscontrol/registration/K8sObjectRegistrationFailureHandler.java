package com.cyvira.assetservice.providers.k8s.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.audit.AuditService;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Failure strategies for RBAC registration; each one ends the work item or retries through further
 * registration.
 */
public interface K8sObjectRegistrationFailureHandler<T extends Authorizable> {
    ILogger LOGGER = LoggerFactory.getLogger(K8sObjectRegistrationFailureHandler.class);

    /**
     * Handler method for registration failure
     *
     * @param registeredObject The object which has been failed to register
     * @param registrationDataDto The registration data dto used in registration
     * @param throwable Exception that caused the failure
     */
    void handle(final T registeredObject,
                final ObjectRegistrationDataDto registrationDataDto,
                final Throwable throwable);

    /**
     * Default failure handler for registration.
     * Updates the work item response with success if the object is already registered,
     * otherwise with the failure message.
     *
     * @param k8sQueryContext K8s query context
     * @param correlationId The correlation Id used in the work item response
     * @param successMessage The message used when the object is already registered
     * @return K8sObjectRegistrationFailureHandler with default failure handling
     */
    static K8sObjectRegistrationFailureHandler<? extends Authorizable> defaultObjectRegistrationFailureHandler(
            final K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
            final String correlationId,
            final String successMessage) {
        // An already registered namespace counts as success, which makes registration idempotent
        // for repeated requests.
        return (registeredObject, registrationDataDto, throwable) -> {
            if (throwable instanceof ObjectAlreadyRegisteredException) {
                // Without a query context there is no work item, so the outcome is not reported,
                // only logged.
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
            } else {
                // Only real failures are logged as errors; the already-registered case stays
                // silent.
                LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString() +
                                " registration failed with error: " + throwable.getLocalizedMessage());

                if (k8sQueryContext != null) {
                    k8sQueryContext.getOperationResponseWrapper()
                            .updateWorkItemResponse(
                                    "FAILED",
                                    null,
                                    100,
                                    correlationId,
                                    throwable.getLocalizedMessage()
                            );
                }
            }
        };
    }

    /**
     * Method to handle specific failures during K8s Namespace registration.
     * If the parent namespace is not registered, it registers the parent namespace in RBAC
     * and continues through the registration success callbacks.
     * If the object is already registered, the asset is persisted directly.
     *
     * @param registrationService K8s specific AccessControlRegistrationService
     * @param correlationId The correlation of the operation
     * @param assetDao Asset dao to be used for saving the asset
     * @param k8sQueryContext K8s query context
     * @param successMessage The message to be updated in work item response
     * @param auditService Service used to audit the asset creation
     * @return Handler to be used for Failed Namespace registration
     */
    static K8sObjectRegistrationFailureHandler<K8sResource> checkK8sNamespaceRegistrationFailure(
            final K8sAccessControlRegistrationService<K8sResource> registrationService,
            final String correlationId,
            final K8sAssetDao assetDao,
            final K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
            final String successMessage,
            final AuditService auditService
    ) {
        // Recovery chain for namespace assets: register the missing parent, then retry via the
        // success handler, or save directly when RBAC already has the object.
        return (k8sResource, registrationDataDto, throwable) -> {
            // The parent "NAMESPACE" node is missing under the cluster, so it is created here and
            // the asset is saved from its success handler.
            if (throwable instanceof ParentNamespaceNotRegisteredException) {
                LOGGER.debug("Registering K8s parent namespace: " + registrationDataDto.getNamespace().toString());

                // If the parent has been registered meanwhile, the namespace registration is
                // retried with this chain's handlers, which save and audit the asset.
                registrationService.register(k8sResource,
                        K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_PARENT_NAMESPACE_REG_DATA_2,
                        K8sObjectRegistrationSuccessHandler.registerK8sParentNamespaceOnSuccessFromResource(
                                k8sQueryContext, correlationId, assetDao, registrationService, successMessage, auditService),
                        (parentResource, parentRegistrationDataDto, parentThrowable) -> {
                            if (parentThrowable instanceof ObjectAlreadyRegisteredException) {
                                registrationService.register(parentResource,
                                        K8sAccessControlRegistrationObjectConfigurer.K8S_CLUSTER_NAMESPACE_REG_DATA,
                                        K8sObjectRegistrationSuccessHandler.persistK8sNamespaceAssetOnSuccess(
                                                k8sQueryContext, assetDao, correlationId, successMessage, auditService),
                                        checkK8sNamespaceRegistrationFailure(registrationService, correlationId, assetDao,
                                                k8sQueryContext, successMessage, auditService));
                            } else {
                                ((K8sObjectRegistrationFailureHandler<K8sResource>) K8sObjectRegistrationFailureHandler.defaultObjectRegistrationFailureHandler(
                                        k8sQueryContext, correlationId, successMessage))
                                        .handle(parentResource, parentRegistrationDataDto, parentThrowable);
                            }
                        }
                );
            } else if (throwable instanceof ObjectAlreadyRegisteredException) {
                // The RBAC entry already exists, so only the asset row is written and audited.
                try {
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

                        // The audit runs only when there is a query context, and after the
                        // response is updated.
                        auditService.auditCreateAssetOperation(
                                k8sQueryContext,
                                k8sResource);
                    }
                } catch (Exception e) {
                    // Save or audit errors turn the work item to FAILED even though RBAC
                    // registration already succeeded.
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
                }
            } else {
                // Any other error ends the operation as FAILED without a retry.
                LOGGER.error("Object registration failed for " + registrationDataDto.getNamespace().toString() +
                        " with the following exception\n" + throwable.getMessage());

                // Work Item response as failed
                if (k8sQueryContext != null) {
                    k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse(
                            "FAILED",
                            null,
                            100,
                            correlationId,
                            throwable.getLocalizedMessage()
                    );
                }
            }
        };
    }
}
