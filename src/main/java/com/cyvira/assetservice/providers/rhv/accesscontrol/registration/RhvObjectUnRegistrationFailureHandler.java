package com.cyvira.assetservice.providers.rhv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Functional interface that handles object unregistration failure.
 */
public interface RhvObjectUnRegistrationFailureHandler<T extends Authorizable> {

    ILogger LOGGER = LoggerFactory.getLogger(RhvObjectUnRegistrationFailureHandler.class);

    /**
     * @param unregisteredObject
     *            the object for which unregistration was unsuccessful
     * @param registrationDataDto
     *            the DTO representing the ObjectRegistrationData that was used to unregister the
     *            object
     * @param throwable
     *            the cause of the failure
     */
    void handle(T unregisteredObject, ObjectRegistrationDataDto registrationDataDto, Throwable throwable);

    /**
     * Default handler.
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectUnRegistrationFailureHandler<? extends Authorizable> defaultObjectUnRegistrationFailureHandler(
            RhvQueryContext<? extends CyviRaResource> rhvQuerycontext, String correlationId) {
        // Namespace and throwable are used without null checks, so the registration data and cause
        // are expected to be present.
        return (unregisteredObject, registrationDataDto, throwable) -> {
            LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString()
                    + " un-registration failed with error: " + throwable.getLocalizedMessage());
            // An object already missing from the access control service counts as deleted, so
            // repeating a delete is reported as a success.
            if (throwable instanceof NotInRepositoryException) {
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                }
            } else {
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
            }
        };
    }

    /**
     * Checks and Deletes the RhvAsset object from the database.
     *           
     * @param rhvAssetRepo the repository object that will execute the database query
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectUnRegistrationFailureHandler<RhvAsset> checkRhvAssetOnFailure(RhvAssetRepository rhvAssetRepo,
            RhvQueryContext<? extends CyviRaResource> rhvQuerycontext, String correlationId) {
        // Used when unregistering fails: if the object is missing from the access control service,
        // the local row is removed anyway so both sides match.
        return (unregisteredObject, registrationDataDto, throwable) -> {
            if (throwable instanceof NotInRepositoryException) {
                try {
                    rhvAssetRepo.delete(unregisteredObject.getAsset().getId(), rhvQuerycontext);
                    if (rhvQuerycontext != null) {
                        OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                        opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                    }
                } catch (OperationFailedException e) {
                    if (rhvQuerycontext != null) {
                        OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                        opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                    }
                }
            } else {
                // Any other cause leaves the local record alone, so it stays consistent with the
                // registration that still exists.
                LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString()
                        + " un-registration failed with error: " + throwable.getLocalizedMessage());
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
            }
        };
    }

    
    /**
     * Checks and Deletes the RhvAssetGroup object from the database.
     *           
     * @param repository the repository object that will execute the database query
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectUnRegistrationFailureHandler<AssetGroup> checkRhvAssetGroupOnFailure(
            RhvAssetGroupRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQuerycontext,
            String correlationId) {
        // Group counterpart of checkRhvAssetOnFailure. Exceptions from deleteById are not caught
        // here and go to the caller.
        return (unregisteredObject, registrationDataDto, throwable) -> {
            if (throwable instanceof NotInRepositoryException) {
                repository.deleteById(unregisteredObject.getId());
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                }
            } else {
                // When the cause is anything other than a missing object, the group is kept and
                // the work item is marked failed.
                LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString()
                        + " un-registration failed with error: " + throwable.getLocalizedMessage());
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
            }
        };
    }
} // interface RhvObjectUnRegistrationFailureHandler
