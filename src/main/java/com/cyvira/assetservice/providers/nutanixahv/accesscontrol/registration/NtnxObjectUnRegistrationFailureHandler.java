/*
 * Builds the callbacks that run when removing an object's registration from an access-control
 * namespace fails. Each handler checks whether the error is a NotInRepositoryException. If it is,
 * the query context's work item is marked SUCCESS with status DELETED; any other error marks it
 * FAILED. In the NotInRepositoryException case the type-specific handlers can also remove the
 * local record through their repository before reporting, while the default handler uses no
 * repository. A null query context skips the work item update in every handler.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Callback that receives the object whose un-registration failed, the registration data naming its
 * namespace, and the error. It returns nothing, so all reporting goes through the work item and
 * the log.
 */
public interface NtnxObjectUnRegistrationFailureHandler<T extends Authorizable> {
    /**
     * Implicitly static and final, so every handler in this interface shares this single logger.
     */
    ILogger LOGGER = LoggerFactory.getLogger(NtnxObjectUnRegistrationFailureHandler.class);

    void handle(T unregisteredObject, ObjectRegistrationDataDto registrationDataDto, Throwable throwable);

    /**
     * Logs at error level for every failure, including NotInRepositoryException, before it picks
     * the status; it deletes nothing locally.
     */
    static NtnxObjectUnRegistrationFailureHandler<? extends Authorizable> defaultObjectUnRegistrationFailureHandler(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (unregisteredObject, registrationDataDto, throwable) -> {
            // registrationDataDto, its namespace and throwable are all dereferenced
            // unconditionally here, so none of them may be null.
            LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString() + " un-registration failed with error: " + throwable.getLocalizedMessage());

            // NotInRepositoryException is reported as a completed deletion rather than a failure.
            if (throwable instanceof NotInRepositoryException) {
                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                }
            } else if (ntnxQueryContext != null) {
                OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
            }
        };
    }

    /**
     * Asset variant. On NotInRepositoryException the local asset is deleted by its asset id, but
     * only when a context is present; with a null context nothing is deleted and only an error is
     * logged.
     */
    static NtnxObjectUnRegistrationFailureHandler<NtnxAsset> checkNtnxAssetOnFailure(NtnxAssetRepository ntnxAssetrepo, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (unregisteredObject, registrationDataDto, throwable) -> {
            if (throwable instanceof NotInRepositoryException) {
                if (ntnxQueryContext == null) {
                    LOGGER.error( "Null query context.");
                } else {
                    ntnxAssetrepo.delete(unregisteredObject.getAsset().getId(), ntnxQueryContext);
                    LOGGER.debug("Namespace " + registrationDataDto.getNamespace().toString() + " does not exist, setting the status as success in OperationResponse.");
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                }

                // Returning here keeps the not-found case from also being logged as a failure and
                // marked FAILED below.
                return;
            }

            LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString() + " un-registration failed with error: " + throwable.getLocalizedMessage());

            if (ntnxQueryContext == null) {
                LOGGER.error( "Invalid null query context.");
            } else {
                OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
            }
        };
    }

    /**
     * Group variant. Unlike the asset handler, it runs the delete even when the context is null
     * and passes that null context along. The delete comes before the status update, so if the
     * delete throws, no status is written.
     */
    static NtnxObjectUnRegistrationFailureHandler<AssetGroup> checkNtnxAssetGroupOnFailure(NtnxAssetGroupRepository repository, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (unregisteredObject, registrationDataDto, throwable) -> {
            if (throwable instanceof NotInRepositoryException) {
                repository.delete(unregisteredObject.getId(), ntnxQueryContext);

                if (ntnxQueryContext != null) {
                    LOGGER.debug("Namespace " + registrationDataDto.getNamespace().toString() + " does not exist, setting the status as success in OperationResponse.");
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                } 
            } else {
                LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString() + " un-registration failed with error: " + throwable.getLocalizedMessage());

                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
            }
        };
    }

    /**
     * Container variant: deleteContainer takes the whole container and no context, so the local
     * removal does not depend on the context at all.
     */
    static NtnxObjectUnRegistrationFailureHandler<NtnxAssetContainer> checkNtnxContainerOnFailure(NtnxAssetRepository repository, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (unregisteredObject, registrationDataDto, throwable) -> {
            if (throwable instanceof NotInRepositoryException) {
                repository.deleteContainer(unregisteredObject);

                if (ntnxQueryContext != null) {
                    LOGGER.debug("Namespace " + registrationDataDto.getNamespace().toString() + " does not exist, setting the status as success in OperationResponse.");
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                } 
            } else {
                // Any other error leaves the local container untouched; the handler only logs it
                // and marks the work item FAILED.
                LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString() + " un-registration failed with error: " + throwable.getLocalizedMessage());

                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
            }
        };
    }
}
