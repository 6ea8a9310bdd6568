package com.cyvira.assetservice.providers.rhv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.model.RhvServerMgr;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Functional interface that handles object registration success cases.
 */
public interface RhvObjectRegistrationSuccessHandler<T extends Authorizable> {

    ILogger LOGGER = LoggerFactory.getLogger(RhvObjectRegistrationSuccessHandler.class);

    /**
     * @param registeredObject
     *            the registered object for which the registration was successful
     * @param registrationDataDto
     *            the DTO representing the ObjectRegistrationData that was used to register the
     *            object
     * @return true if the success handling completed
     */
    boolean handle(T registeredObject, ObjectRegistrationDataDto registrationDataDto);

    /**
     * Saves the RhvAsset object to the database.
     *           
     * @param rhvAssetRepo the repository object that will execute the database query
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @param isMigration whether the asset is migrated instead of persisted
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<RhvAsset> persistRhvAssetOnSuccess(
            RhvAssetRepository rhvAssetRepo, RhvQueryContext<? extends CyviRaResource> rhvQuerycontext,
            String correlationId,
            boolean isMigration) {

        // Built once per request and called after the access control service accepts the object,
        // so each returned handler carries its own repository, context and correlation id.
        return (rhvAsset, d) -> {
            try {
                // Migration hands the asset to migrate() without the query context, while a normal
                // save passes the context to persistRhvAsset().
                if (isMigration) {
                	LOGGER.debug("Registration of Rhv Asset successful. Trying to migrate.");
                    rhvAssetRepo.migrate(rhvAsset);
                } else {
                    rhvAssetRepo.persistRhvAsset(rhvAsset, rhvQuerycontext);
                }
                // A null context is allowed throughout these handlers: the database work still
                // runs, and only the work item response is skipped.
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    // The link is built from the context's link prefix and the saved asset's id,
                    // so getAsset() must not be null once the save has returned.
                    opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "CREATED" , rhvQuerycontext.getLinkPrefix(), rhvAsset.getAsset().getId());
                    
                }
            } catch (Exception e) {
                // Any exception from the save or from building the link lands here, and the work
                // item is marked failed instead of the exception reaching the registration
                // service.
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    LOGGER.error("Rhv Asset Create failed for correlationId: " + correlationId);
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
                // This only clears the lambda parameter; the caller's reference to the asset is
                // unchanged.
                rhvAsset = null;
                return false;
            }
            return true;
        };
    }
    
    
    /**
     * Saves the AssetGroup object to the database.
     *           
     * @param repository of type RhvAssetGroupRepository the repository object that 
     * will execute the database query
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<AssetGroup> persistRhvAssetGroupOnSuccess(
            RhvAssetGroupRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQuerycontext,
            String correlationId) {

        return (rhvAssetGroup, d) -> {
            // A null result from save() is treated as failure; the group passed in is replaced by
            // the saved instance so the link uses the stored id.
            rhvAssetGroup = repository.save(rhvAssetGroup);
            if (rhvAssetGroup != null) {
                if (rhvQuerycontext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "CREATED" , rhvQuerycontext.getLinkPrefix(), rhvAssetGroup.getId());
                }
                return true;
            } else {
                // Exceptions from save() are not caught here and go straight to whoever called
                // handle().
                if (rhvQuerycontext != null) {
                    LOGGER.error("Rhv Asset Group Create failed for correlationId: " + correlationId);
                    OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
                return false;
            }

        };
    }
    
    /**
     * Register assetgroup object with AAC service and save the RHV group Manager object to the database.
     *           
     * @param repository of type RhvAssetGroupRepository the repository object that 
     * will execute the database query
     * @param rhvRegistrationsvc of type RhvAccessControlRegistrationService the service that
     * registers the object with the access control service
     * @param rhvQueryContext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<AssetGroup> persistRhvMgrGroupOnSuccess(
            RhvAssetGroupRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
            String correlationId, RhvAccessControlRegistrationService<AssetGroup> rhvRegistrationsvc) {

        // Registers the group under the group namespace and only persists it if that registration
        // succeeds, through the nested success handler.
        return (rhvAssetGroup, d) -> {
            rhvRegistrationsvc.register(rhvAssetGroup,
                    AccessControlRegistrationObjectConfigurer.RHV_GROUP_OBJECT_REG_DATA_DTO,
                    persistRhvAssetGroupOnSuccess(repository, rhvQueryContext, correlationId),
                    RhvObjectRegistrationFailureHandler.checkRhvAssetGroupOnFailure(repository, rhvQueryContext,
                            correlationId, rhvRegistrationsvc));
            // This checks only the argument, so the result stays true even when the nested
            // registration or save fails.
            return rhvAssetGroup != null;
        };
    }
    
    /**
     * register assetgroup object with AAC service and save the RHV group Manager endpoint object to the database.
     *           
     * @param repository of type RhvAssetGroupRepository the repository object that 
     * will execute the database query
     * @param rhvRegistrationsvc of type RhvAccessControlRegistrationService the service that
     * registers the object with the access control service
     * @param rhvQueryContext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<AssetGroup> persistAssetGroupOnRhvMgrSuccess(
            RhvAssetGroupRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
            String correlationId, RhvAccessControlRegistrationService<AssetGroup> rhvRegistrationsvc) {

        // Outermost step of the manager group chain: register under the manager VM group
        // namespace, then the group namespace, then save. Each stage is reached only through the
        // previous stage's success handler.
        return (rhvAssetGroup, d) -> {
            rhvRegistrationsvc.register(rhvAssetGroup,
                    AccessControlRegistrationObjectConfigurer.RHV_GROUP_MGR_VM_GROUP_OBJECT_REG_DATA_DTO,
                    persistRhvMgrGroupOnSuccess(repository, rhvQueryContext, correlationId, rhvRegistrationsvc),
                    RhvObjectRegistrationFailureHandler.checkRhvGroupMgrOnFailure(repository, rhvQueryContext,
                            correlationId, rhvRegistrationsvc));
            // As with the other chained handlers, this reports a non-null argument, not the
            // outcome of the nested steps.
            return rhvAssetGroup != null;
        };
    }
    
    /**
     * Register asset object with AAC service and save the RHV manager vm to the database.
     *           
     * @param repository of type RhvAssetRepository the repository object that 
     * will execute the database query
     * @param rhvRegistrationsvc of type RhvAccessControlRegistrationService the service that
     * registers the object with the access control service
     * @param rhvQueryContext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @param isMigration whether the asset is migrated instead of persisted
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<RhvAsset> persistRhvMgrVmOnSuccess(
            RhvAssetRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
            String correlationId,
            RhvAccessControlRegistrationService<RhvAsset> rhvRegistrationsvc, boolean isMigration) {

        // Same pattern for assets: register under the asset namespace, then persist or migrate
        // through persistRhvAssetOnSuccess.
        return (rhvasset, d) -> {
            rhvRegistrationsvc.register(rhvasset,
                    AccessControlRegistrationObjectConfigurer.RHV_ASSET_OBJECT_REG_DATA_DTO,
                    persistRhvAssetOnSuccess(repository, rhvQueryContext, correlationId, isMigration),
                    RhvObjectRegistrationFailureHandler.checkRhvAssetVmOnFailure(repository, rhvQueryContext,
                            correlationId, rhvRegistrationsvc, isMigration));
            // True for any non-null asset, whatever the nested registration and save returned.
            return rhvasset != null;
        };
    }
    
    /**
     * Register asset object with AAC service and save the RHV Manager vm endpoint object to the database.
     *           
     * @param repository of type RhvAssetRepository the repository object that 
     * will execute the database query
     * @param rhvRegistrationsvc of type RhvAccessControlRegistrationService the service that
     * registers the object with the access control service
     * @param rhvQueryContext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @param isMigration whether the asset is migrated instead of persisted
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<RhvAsset> persistAssetvmOnRhvMgSuccess(
            RhvAssetRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId,
            RhvAccessControlRegistrationService<RhvAsset> rhvRegistrationsvc, boolean isMigration) {

        // Two-stage chain: manager VM namespace first, then the plain asset namespace, and the
        // asset is saved only after both stages succeed.
        return (rhvasset, d) -> {
            rhvRegistrationsvc.register(rhvasset,
                    AccessControlRegistrationObjectConfigurer.RHV_ASSET_MGR_VM_OBJECT_REG_DATA_DTO,
                    persistRhvMgrVmOnSuccess(repository, rhvQueryContext, correlationId,
                            rhvRegistrationsvc, isMigration),
                    RhvObjectRegistrationFailureHandler.checkRhvAssetVmMgrOnFailure(repository, rhvQueryContext,
                            correlationId, rhvRegistrationsvc, isMigration));
            return rhvasset != null;
        };
    }
    
    /**
     * Registers the VM and group namespaces of the RhvServerMgr object with the AAC service.
     *           
     * @param rhvQueryContext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @param rhvRegistrationsvc of type RhvAccessControlRegistrationService the service that
     * registers the object with the access control service
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<RhvServerMgr> addVmNameSpaceOnRhvMgSuccess(
            RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId,
            RhvAccessControlRegistrationService<RhvServerMgr> rhvRegistrationsvc) {
        
        // Registers the manager under its VM namespace and its group namespace independently. A
        // failure in the first does not stop the second, and each stage writes its own work item
        // response.
        return (rhvServerMgr, d) -> {
            		rhvRegistrationsvc.register(rhvServerMgr,
                    AccessControlRegistrationObjectConfigurer.RHV_SERVER_MGR_VM_OBJECT_REG_DATA_DTO,
                    (RhvObjectRegistrationSuccessHandler<RhvServerMgr>) defaultObjectRegistrationSuccessHandler(rhvQueryContext, correlationId),
                    (RhvObjectRegistrationFailureHandler<RhvServerMgr>) RhvObjectRegistrationFailureHandler.defaultObjectRegistrationFailureHandler(rhvQueryContext, correlationId));
            		
            		rhvRegistrationsvc.register(rhvServerMgr,
                            AccessControlRegistrationObjectConfigurer.RHV_SERVER_MGR_GROUP_OBJECT_REG_DATA_DTO,
                            (RhvObjectRegistrationSuccessHandler<RhvServerMgr>) defaultObjectRegistrationSuccessHandler(rhvQueryContext, correlationId),
                            (RhvObjectRegistrationFailureHandler<RhvServerMgr>) RhvObjectRegistrationFailureHandler.defaultObjectRegistrationFailureHandler(rhvQueryContext, correlationId));
            		// Always true, whatever either registration returns.
            		return true;	
        };
    }

    /**
     * Updates the RhvAsset object in the database and un-registers the existing asset.
     *           
     * @param rhvAssetRepo the repository object that will execute the database query
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @param rhvRegistrationsvc rhv service instance.
     * @param existingRhvAsset the existing rhv asset.
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<RhvAsset> updateRhvAssetOnSuccess(
            RhvAssetRepository rhvAssetRepo, RhvQueryContext<? extends CyviRaResource> rhvQuerycontext,
            String correlationId, RhvAccessControlRegistrationService<RhvAsset> rhvRegistrationsvc,
            RhvAsset existingRhvAsset) {

        // Order matters: the new asset is stored before the old one is unregistered, so a failed
        // update leaves the existing registration in place.
        return (rhvAsset, d) -> {
            try {
                rhvAssetRepo.update(rhvAsset, correlationId, rhvQuerycontext);
                if (rhvQuerycontext != null) {
                    // Reported as updated before the old registration is removed, so an unregister
                    // failure can later write its own response for the same work item.
                    rhvQuerycontext.getOperationResponseWrapper().updateWorkItemResponseWithLink("SUCCESS", null, 100,
                            correlationId, "UPDATED", rhvQuerycontext.getLinkPrefix(), rhvAsset.getAsset().getId());
                }
                // The default unregister handlers receive a null correlation id, so any responses
                // they write are not tied to this request's id.
                rhvRegistrationsvc.unRegister(existingRhvAsset,
                        AccessControlRegistrationObjectConfigurer.RHV_ASSET_OBJECT_REG_DATA_DTO,
                        (RhvObjectUnRegistrationSuccessHandler<RhvAsset>) RhvObjectUnRegistrationSuccessHandler.defaultObjectUnRegistrationSuccessHandler(rhvQuerycontext,
                                null),
                        (RhvObjectUnRegistrationFailureHandler<RhvAsset>) RhvObjectUnRegistrationFailureHandler.defaultObjectUnRegistrationFailureHandler(rhvQuerycontext,
                                null));
            } catch (Exception ex) {
                // Catches failures from the update, the link building or the unregister call
                // itself, and marks the work item failed.
                if (rhvQuerycontext != null) {
                    LOGGER.error("Rhv Asset POST failed with correlationId: " + correlationId
                            + ex.getLocalizedMessage());
                    rhvQuerycontext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, 100,
                            correlationId, "FAILED");
                }
                rhvAsset = null;
                return false;
            }
            return true;
        };
    }

    /**
     * Default registration success handler which just updates response wrapper with success message.
     * @param rhvQuerycontext operation response wrapper for collecting success/failure responses
     * @param correlationId request identifier
     * @return operation status
     */
    static RhvObjectRegistrationSuccessHandler<? extends Authorizable> defaultObjectRegistrationSuccessHandler(
            RhvQueryContext<? extends CyviRaResource> rhvQuerycontext, String correlationId) {

        // Generic fallback for when no persistence is needed; it only records a success response
        // and always returns true.
        return (registeredObject, registrationDataDto) -> {
            if (rhvQuerycontext != null) {
                OperationResponseWrapper opRespWrapper = rhvQuerycontext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "SUCCESS");
            }
            return true;
        };
    }
} // interface RhvObjectRegistrationSuccessHandler
