package com.cyvira.assetservice.providers.k8s.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Handler to perform action on successful unregistration of an object from the Access control service
 *
 * @param <T> the type of the Authorizable object to be unregistered
 */
public interface K8sObjectUnRegistrationSuccessHandler<T extends Authorizable> {

    ILogger LOGGER = LoggerFactory.getLogger(K8sObjectUnRegistrationSuccessHandler.class);

    /**
     * Called on successful unregistration of an object from the Access Control service
     *
     * @param unregisterObject       the object that was unregistered
     * @param objectRegistrationData the data containing the response returned from the service
     * @return true if the action was completed successfully else false
     */
    boolean handle(T unregisterObject, ObjectRegistrationDataDto objectRegistrationData);

    /**
     * Gets the default handler to use for any object unregistration
     *
     * @param k8sQueryContext the query context to update the async response using
     * @param correlationId   the correlation id to associate as part of the async response
     * @param successMsg      the success message to associate as part of the async response
     * @return K8sObjectUnRegistrationSuccessHandler
     */
    static K8sObjectUnRegistrationSuccessHandler<? extends Authorizable> defaultObjectUnRegistrationSuccessHandler(
            K8sQueryContext<? extends CyviRaResource> k8sQueryContext, String correlationId, String successMsg) {

        // The context is optional; with a null context the handler still reports success so
        // unregistration never fails on a missing response wrapper.
        return (unregisteredObject, d) -> {
            if (k8sQueryContext != null) {
                // Progress 100 marks the work item as finished; the unregistered object and the
                // response data are not used.
                k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse(
                        "SUCCESS", null, 100, correlationId, successMsg);
            }
            return true;
        };
    }

    /**
     * Gets a {@link K8sObjectUnRegistrationSuccessHandler} instance to perform the asset delete action
     * on a successful  K8sResource unregistration from the Access Control service
     *
     * @param k8sAssetDao     the asset DAO layer class to use
     * @param k8sQueryContext The query context to use for the action
     * @param correlationId   the correlationId to associate as part of async response
     * @param successMsg      the success message to use for async response on successful task completion
     * @param failedMsg       the failed message to use for async response in case of unhandled error
     * @return K8sObjectUnRegistrationSuccessHandler
     */
    static K8sObjectUnRegistrationSuccessHandler<K8sResource> deleteK8sAssetOnSuccess(
            K8sAssetDao k8sAssetDao, K8sQueryContext<? extends CyviRaResource> k8sQueryContext, String correlationId,
            String successMsg, String failedMsg) {

        // The asset row is deleted only after the Access Control service has confirmed
        // unregistration, so a failed unregistration leaves the asset in place.
        return (k8sResource, d) -> {
            try {
                // The delete runs before the SUCCESS update so the async response never reports
                // success for an asset that is still stored.
                k8sAssetDao.deleteAsset(k8sResource, k8sQueryContext);

                if (k8sQueryContext != null) {
                    k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse(
                            "SUCCESS", null, 100, correlationId, successMsg);
                }
                return true;
            } catch (AssetServiceException ase) {
                LOGGER.error("K8s Asset delete failed for correlationId: " + correlationId, ase);

                if (k8sQueryContext != null) {
                    k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse(
                            "FAILED", null, 100, correlationId, ase.getLocalizedMessage());
                }
                // Returning false lets the caller see that the follow-up action failed even though
                // unregistration itself succeeded.
                return false;
            } catch (Exception e) {
                LOGGER.error("K8s Asset delete failed for correlationId: " + correlationId, e);

                if (k8sQueryContext != null) {
                    k8sQueryContext.getOperationResponseWrapper().updateWorkItemResponse(
                            "FAILED", null, 100, correlationId, failedMsg);
                }
                return false;
            }
        };
    }

}
