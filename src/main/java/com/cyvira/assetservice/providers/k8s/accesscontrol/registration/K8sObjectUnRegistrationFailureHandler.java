package com.cyvira.assetservice.providers.k8s.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Failure strategies for RBAC removal.
 */
public interface K8sObjectUnRegistrationFailureHandler<T extends Authorizable> {
    ILogger LOGGER = LoggerFactory.getLogger(K8sObjectUnRegistrationFailureHandler.class);

    /**
     * Handler method for Un-registration failure
     *
     * @param unRegisteredObject The object which has been failed to Un-register
     * @param registrationDataDto The registration data dto used in registration
     * @param throwable Exception that caused the failure
     */
    void handle(final T unRegisteredObject,
                final ObjectRegistrationDataDto registrationDataDto,
                final Throwable throwable);

    /**
     * Default failure handler for Un-registration.
     * Updates the work item response with success if the object is not in the repository,
     * otherwise with the failure message.
     *
     * @param k8sQueryContext K8s query context
     * @param correlationId The correlation Id used in the work item response
     * @param successMessage The message used when the object is not in the repository
     * @return K8sObjectUnRegistrationFailureHandler with default failure handling
     */
    static K8sObjectUnRegistrationFailureHandler<? extends Authorizable> defaultObjectUnRegistrationFailureHandler(
            final K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
            final String correlationId,
            final String successMessage) {
        // Every failure is logged as an error, including the not-found case that is then reported
        // as success.
        return (unregisteredObject, registrationDataDto, throwable) -> {
            LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString()
                    + " un-registration failed with error: " + throwable.getLocalizedMessage());

            // A namespace already absent from the repository counts as removed, so repeated
            // removal succeeds.
            if (throwable instanceof NotInRepositoryException) {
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
}
