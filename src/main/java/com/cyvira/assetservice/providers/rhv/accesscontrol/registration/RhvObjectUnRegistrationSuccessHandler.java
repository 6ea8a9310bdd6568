package com.cyvira.assetservice.providers.rhv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Functional interface that handles object unregistration (cleanup) when an object is un-registered
 * successfully.
 */
public interface RhvObjectUnRegistrationSuccessHandler<T extends Authorizable> {

    ILogger LOGGER = LoggerFactory.getLogger(RhvObjectUnRegistrationSuccessHandler.class);

    /**
     * @param unregisteredObject
     *            the object which was successfully un-registered
     * @param registrationDataDto
     *            the DTO representing the ObjectRegistrationData that was used to unregister the
     *            object
     * @return true if the success handling completed
     */
    boolean handle(T unregisteredObject, ObjectRegistrationDataDto registrationDataDto);

    
    /**
     * Default un-registration success handler which just updates response wrapper with success message.
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectUnRegistrationSuccessHandler<? extends Authorizable> defaultObjectUnRegistrationSuccessHandler(
            RhvQueryContext<? extends CyviRaResource> rhvQuerycontext, String correlationId) {

        // Always true; it only reports success when a context is present.
        return (unregisteredObject, d) -> {
            if (rhvQuerycontext != null) {
                OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "SUCCESS");
            }
            return true;
        };
    }
    
    
    /**
     * Deletes the object from the database.
     *           
     * @param rhvAssetRepo the repository object that will execute the database query
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectUnRegistrationSuccessHandler<RhvAsset> deleteRhvAssetOnSuccess(RhvAssetRepository rhvAssetRepo,
            RhvQueryContext<? extends CyviRaResource> rhvQuerycontext, String correlationId) {

        // The local asset is deleted only after unregistration succeeds, so a database row is
        // never left without its access control entry.
        return (rhvAsset, d) -> {
            try {
                rhvAssetRepo.delete(rhvAsset.getAsset().getId(), rhvQuerycontext);
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
                }
            } catch (Exception e) {
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    LOGGER.error("Rhv Asset delete failed for correlationId: " + correlationId);
                    // The failure response carries the exception message where other handlers put
                    // a fixed status string.
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, e.getLocalizedMessage());
                }
                return false;
            }
            return true;
        };
    }

    /**
     * Deletes the AssetGroup object from the database.
     *           
     * @param repository the repository object that will execute the database query
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectUnRegistrationSuccessHandler<AssetGroup> deleteRhvAssetGroupOnSuccess(
            RhvAssetGroupRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQuerycontext,
            String correlationId) {

        // No try/catch here: a deleteById exception goes to the caller and no failed response is
        // written.
        return (rhvAssetGroup, d) -> {
            repository.deleteById(rhvAssetGroup.getId());
            if (rhvQuerycontext != null) {
                OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "DELETED");
            }
            return true;
        };
    }

} // interface RhvObjectUnRegistrationSuccessHandler
