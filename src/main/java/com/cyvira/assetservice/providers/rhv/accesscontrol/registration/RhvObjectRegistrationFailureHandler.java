/*
 * Builds failure callbacks for access-control registration of RHV asset groups and RHV assets,
 * each choosing its reaction from the type of exception a registration attempt produced. The group
 * handlers and the asset handlers each form a three-level ladder. When a parent namespace is
 * missing, a handler registers the same object one level up with the next handler. When that level
 * turns out to exist already, the handler retries the level below, until the bottom registration
 * succeeds or a persist happens. Every handler passes the same repository, query context,
 * correlation id and registration service along unchanged. Outcomes are reported through the
 * context's operation response wrapper, always with 100, and are skipped when the context is null.
 */
package com.cyvira.assetservice.providers.rhv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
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
 * Callback contract: handle receives the object whose registration failed, the registration data
 * that was used, and the cause, and it decides whether to climb, retry, persist or report failure.
 */
public interface RhvObjectRegistrationFailureHandler<T extends Authorizable> {
    /**
     * Interface fields are implicitly static and final, so every lambda below logs through this
     * one logger.
     */
    ILogger LOGGER = LoggerFactory.getLogger(RhvObjectRegistrationFailureHandler.class);
    /**
     * No result is returned; any further attempt happens only by calling register again with
     * freshly built handlers.
     */
    void handle(T objectToRegister, ObjectRegistrationDataDto namespace, Throwable e);

    /**
     * Generic fallback that never retries and never persists anything.
     */
    static RhvObjectRegistrationFailureHandler<? extends Authorizable>
    defaultObjectRegistrationFailureHandler (RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId) {
        return (objectToRegister, namespace, e) -> {
            // An object that is already registered is reported like a fresh creation
            // ("SUCCESS"/"CREATED"), without a link.
            if (e instanceof ObjectAlreadyRegisteredException) {
                // With a null context nothing is reported for this case, and nothing is logged
                // either.
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("SUCCESS", null,
                            100, correlationId, "CREATED");
                }
            } else {
                // namespace is dereferenced only on this branch, so a null namespace matters only
                // for causes other than an already-registered object.
                LOGGER.error("Namespace " +namespace.getNamespace().toString()+ " registration failed with error: "+e.getLocalizedMessage());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            }
        };
    }

    /**
     * Handles failures of the bottom group level, which checkRhvGroupMgrOnFailure registers with
     * RHV_GROUP_OBJECT_REG_DATA_DTO.
     */
    static RhvObjectRegistrationFailureHandler<AssetGroup>
    checkRhvAssetGroupOnFailure(RhvAssetGroupRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId,
                                RhvAccessControlRegistrationService<AssetGroup> rhvRegistrationsvc) {
        return  (rhvAssetGroup, namespace, e) -> {
            // Missing parent: the handler climbs one level by registering the same group with the
            // manager-VM-group data, and failures at that level go to checkRhvGroupMgrOnFailure.
            if (e instanceof ParentNamespaceNotRegisteredException) {
                LOGGER.debug("Registering RHV Group namespace of: " + namespace.getNamespace().toString());
                rhvRegistrationsvc.register(rhvAssetGroup, AccessControlRegistrationObjectConfigurer.RHV_GROUP_MGR_VM_GROUP_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistRhvMgrGroupOnSuccess(repository, rhvQueryContext, correlationId, rhvRegistrationsvc),
                    checkRhvGroupMgrOnFailure(repository, rhvQueryContext, correlationId, rhvRegistrationsvc));
            } else if (e instanceof ObjectAlreadyRegisteredException) {
                // An already-registered group only needs storing. The lambda parameter is rebound
                // to the result of save, so the reported id comes from the saved entity.
                rhvAssetGroup = repository.save(rhvAssetGroup);
                if (rhvQueryContext != null) {
                    // A null result from save is reported as a failed create instead of a success
                    // without an id.
                    if (rhvAssetGroup != null) {
                        OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                        opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null,
                                100, correlationId, "CREATED",
                                rhvQueryContext.getLinkPrefix(), rhvAssetGroup.getId());
                    } else {
                        OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                        opRespWrapper.updateWorkItemResponse("FAILED", null,
                                100, correlationId, "FAILED");
                    }
                }
            } else {
                // Any other cause ends the chain for this group: it is logged with the namespace
                // and the exception message, then reported as FAILED.
                LOGGER.error("Object registration failed for " + namespace.getNamespace().toString() + " with the following exception\n" +e.getMessage());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            }
        };
    }

    /**
     * Handles failures at the manager-VM-group level. Example: the bottom registration reports a
     * missing parent, so checkRhvAssetGroupOnFailure registers the group here. If this level then
     * reports already-registered, the group is sent back to the bottom level.
     */
    static RhvObjectRegistrationFailureHandler<AssetGroup>
    checkRhvGroupMgrOnFailure(RhvAssetGroupRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId,
                                     RhvAccessControlRegistrationService<AssetGroup> rhvRegistrationsvc) {
        return  (rhvAssetGroup, namespace, e) -> {
            // Missing parent here as well: the handler climbs to the top group level
            // (RHV_GROUP_MGR_OBJECT_REG_DATA_DTO), whose failures go to
            // checkRhvAssetGroupMgrOnFailure.
            if (e instanceof ParentNamespaceNotRegisteredException) {
                LOGGER.debug("Registering RHV Group namespace of: " + namespace.getNamespace().toString());
                rhvRegistrationsvc.register(rhvAssetGroup, AccessControlRegistrationObjectConfigurer.RHV_GROUP_MGR_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistAssetGroupOnRhvMgrSuccess(repository, rhvQueryContext, correlationId, rhvRegistrationsvc),
                    checkRhvAssetGroupMgrOnFailure(repository, rhvQueryContext, correlationId,  rhvRegistrationsvc));
            } else if (e instanceof ObjectAlreadyRegisteredException) {
                // This level exists, so the bottom registration is retried. Its failures return to
                // checkRhvAssetGroupOnFailure, and a repeated missing-parent answer would climb
                // again.
                rhvRegistrationsvc.register(rhvAssetGroup, AccessControlRegistrationObjectConfigurer.RHV_GROUP_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistRhvAssetGroupOnSuccess(repository, rhvQueryContext, correlationId),
                    checkRhvAssetGroupOnFailure(repository, rhvQueryContext, correlationId,  rhvRegistrationsvc));
            } else {
                LOGGER.error("Object registration failed for " + namespace.getNamespace().toString() + " with the following exception\n" +e.getMessage());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            }
        };
    }

    /**
     * Top of the group ladder: no level above it is ever tried.
     */
    static RhvObjectRegistrationFailureHandler<AssetGroup>
    checkRhvAssetGroupMgrOnFailure(RhvAssetGroupRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId,
                                          RhvAccessControlRegistrationService<AssetGroup> rhvRegistrationsvc) {
        return  (rhvAssetGroup, namespace, e) -> {
            // With no higher level to register, a missing parent here ends the chain with FAILED
            // after the debug log.
            if (e instanceof ParentNamespaceNotRegisteredException) {
                LOGGER.debug("Registering RHV Group namespace of: " + namespace.getNamespace().toString());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            }  else if (e instanceof ObjectAlreadyRegisteredException) {
                // The top level exists, so the handler steps back down to the manager-VM-group
                // level with the same handler pair that checkRhvAssetGroupOnFailure uses when it
                // climbs.
                rhvRegistrationsvc.register(rhvAssetGroup, AccessControlRegistrationObjectConfigurer.RHV_GROUP_MGR_VM_GROUP_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistRhvMgrGroupOnSuccess(repository, rhvQueryContext, correlationId, rhvRegistrationsvc),
                    checkRhvGroupMgrOnFailure(repository, rhvQueryContext, correlationId, rhvRegistrationsvc));
            } else {
                LOGGER.error("Object registration failed for " + namespace.getNamespace().toString() + " with the following exception\n" +e.getMessage());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            }
        };
    }

    /**
     * Handles failures of the bottom asset level (RHV_ASSET_OBJECT_REG_DATA_DTO, registered by
     * checkRhvAssetVmMgrOnFailure). isMigration chooses migrate over persistRhvAsset and is passed
     * into every handler built here.
     */
    static RhvObjectRegistrationFailureHandler<RhvAsset>
    checkRhvAssetVmOnFailure(RhvAssetRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId,
                                    RhvAccessControlRegistrationService<RhvAsset> rhvRegistrationsvc, boolean isMigration) {
        return (rhvAsset, namespace, e) -> {
            // Missing parent: the handler climbs to the manager-VM level, and failures there go to
            // checkRhvAssetVmMgrOnFailure.
            if (e instanceof ParentNamespaceNotRegisteredException) {
                LOGGER.debug("Registering RHV VM Guid namespace of: " + namespace.getNamespace().toString());
                rhvRegistrationsvc.register(rhvAsset, AccessControlRegistrationObjectConfigurer.RHV_ASSET_MGR_VM_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistRhvMgrVmOnSuccess(repository, rhvQueryContext, correlationId, rhvRegistrationsvc, isMigration),
                    checkRhvAssetVmMgrOnFailure(repository, rhvQueryContext, correlationId, rhvRegistrationsvc, isMigration));
            } else if (e instanceof ObjectAlreadyRegisteredException) {
                // Persisting may throw, and the catch turns any exception into a FAILED report so
                // it does not escape the callback. The SUCCESS link uses the id of the asset
                // wrapped by rhvAsset.
                try {
                    if (isMigration) {
                        repository.migrate(rhvAsset);
                    } else {
                        repository.persistRhvAsset(rhvAsset, rhvQueryContext);
                    }
                    if (rhvQueryContext != null) {
                        OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                        opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null,
                                100, correlationId, "CREATED",
                                rhvQueryContext.getLinkPrefix(), rhvAsset.getAsset().getId());
                    }
                } catch (Exception ex) {
                    // Unlike the other branches, this error is logged only when a context exists,
                    // and it names the correlation id instead of the namespace.
                    if (rhvQueryContext != null) {
                        OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                        LOGGER.error("Rhv Asset Create failed for correlationId: " + correlationId);
                        opRespWrapper.updateWorkItemResponse("FAILED", null,
                                100, correlationId, "FAILED");
                    }
                    rhvAsset = null;
                }
            } else {
                // Unknown causes end the asset chain at this level with a log line and FAILED.
                LOGGER.error("Object registration failed for " + namespace.getNamespace().toString() + " with the following exception\n" +e.getMessage());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            }
        };
    }

    /**
     * Asset counterpart of checkRhvGroupMgrOnFailure: it handles failures at the manager-VM level
     * and climbs or retries with the same isMigration flag.
     */
    static RhvObjectRegistrationFailureHandler<RhvAsset>
    checkRhvAssetVmMgrOnFailure(RhvAssetRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId,
                                       RhvAccessControlRegistrationService<RhvAsset> rhvRegistrationsvc, boolean isMigration) {
        return  (rhvAsset, namespace, e) -> {
            // Missing parent: the handler climbs to the asset-manager level, and failures there go
            // to checkRhvAssetMgrOnFailure.
            if (e instanceof ParentNamespaceNotRegisteredException) {
                LOGGER.debug("Registering RHV VM namespace of: " + namespace.getNamespace().toString());
                rhvRegistrationsvc.register(rhvAsset, AccessControlRegistrationObjectConfigurer.RHV_ASSET_MGR_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistAssetvmOnRhvMgSuccess(repository, rhvQueryContext, correlationId, rhvRegistrationsvc, isMigration),
                    checkRhvAssetMgrOnFailure(repository, rhvQueryContext, correlationId, rhvRegistrationsvc, isMigration));
            } else if (e instanceof ObjectAlreadyRegisteredException) {
                // The manager-VM level exists, so the bottom asset registration is retried. On
                // success the asset is persisted by persistRhvAssetOnSuccess, and failures return
                // to checkRhvAssetVmOnFailure.
                rhvRegistrationsvc.register(rhvAsset, AccessControlRegistrationObjectConfigurer.RHV_ASSET_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistRhvAssetOnSuccess(repository, rhvQueryContext, correlationId, isMigration),
                    checkRhvAssetVmOnFailure(repository, rhvQueryContext, correlationId, rhvRegistrationsvc, isMigration));
            } else {
                LOGGER.error("Object registration failed for " + namespace.getNamespace().toString() + " with the following exception\n" +e.getMessage());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            }
        };
    }

    /**
     * Top of the asset ladder, mirroring checkRhvAssetGroupMgrOnFailure: nothing above it is
     * tried.
     */
    static RhvObjectRegistrationFailureHandler<RhvAsset>
    checkRhvAssetMgrOnFailure(RhvAssetRepository repository, RhvQueryContext<? extends CyviRaResource> rhvQueryContext, String correlationId,
                                     RhvAccessControlRegistrationService<RhvAsset> rhvRegistrationsvc, boolean isMigration) {
        return  (rhvAsset, namespace, e) -> {
            // A missing parent at the top level cannot be resolved by climbing further, so it is
            // reported as FAILED.
            if (e instanceof ParentNamespaceNotRegisteredException) {
                LOGGER.debug("Registering RHV VM namespace of: " + namespace.getNamespace().toString());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            } else if (e instanceof ObjectAlreadyRegisteredException) {
                // The top level exists, so the handler steps back down to the manager-VM level
                // with the same handler pair that checkRhvAssetVmOnFailure uses when it climbs.
                rhvRegistrationsvc.register(rhvAsset, AccessControlRegistrationObjectConfigurer.RHV_ASSET_MGR_VM_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistRhvMgrVmOnSuccess(repository, rhvQueryContext, correlationId, rhvRegistrationsvc, isMigration),
                    checkRhvAssetVmMgrOnFailure(repository, rhvQueryContext, correlationId, rhvRegistrationsvc, isMigration));
            } else {
                // As at every level, an unexpected cause is logged with the namespace and message
                // and reported as FAILED only when a context is present.
                LOGGER.error("Object registration failed for " + namespace.getNamespace().toString() + " with the following exception\n" +e.getMessage());
                if (rhvQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = rhvQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null,
                            100, correlationId, "FAILED");
                }
            }
        };
    }

}
