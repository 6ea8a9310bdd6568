/*
 * Builds the callbacks that run after an object has been registered with the access-control
 * service for Nutanix AHV VMs, containers, clusters and asset groups. Leaf handlers persist the
 * object through a repository and then mark the query context's work item CREATED. The link comes
 * from the context's link prefix plus the object's id or guid. When that step throws, they mark
 * the work item FAILED and return false. Chaining handlers call the registration service again
 * with the next namespace's registration data and pass a leaf or another chaining handler as its
 * success callback, so a VM or container goes through two more namespaces before it is stored.
 * Each factory captures a repository, a query context and a correlation id, and passes all three
 * down the chain, so every work item update in one chain uses the same correlation id.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Callback invoked with the object that was just registered and the registration data that was
 * used; the boolean result reports whether the handler's own follow-up step completed.
 */
public interface NtnxObjectRegistrationSuccessHandler<T extends Authorizable> {
    /**
     * Interface fields are implicitly public, static and final, so every handler built below logs
     * through this one shared logger.
     */
    ILogger LOGGER = LoggerFactory.getLogger(NtnxObjectRegistrationSuccessHandler.class);

    boolean handle(T registeredObject, ObjectRegistrationDataDto registrationDataDto);

    /**
     * VM leaf handler, which ignores the registration data parameter. The work item is marked
     * created only after the repository call returns, and the link points at the id of the wrapped
     * asset.
     */
    static NtnxObjectRegistrationSuccessHandler<NtnxAsset> persistNtnxAssetOnSuccess(NtnxAssetRepository ntnxAssetRepo, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (ntnxAsset, d) -> {
            try {
                // The context is passed to the repository even when it is null; only the work item
                // updates are guarded by the null check.
                ntnxAssetRepo.persist(ntnxAsset, ntnxQueryContext);
                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "CREATED", ntnxQueryContext.getLinkPrefix(), ntnxAsset.getAsset().getId());
                }
                return true;
            } catch (Exception e) {
                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    // The error is logged only when a context exists, so with a null context the
                    // failure shows only as the false return.
                    LOGGER.error("Ntnx Asset Create failed for correlationId: " +  correlationId);
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
                ntnxAsset = null;
                return false;
            }
        };
    }

    /**
     * Works like the VM handler, but stores the container through persistContainer and builds the
     * link from the container's guid instead of an asset id.
     */
    static NtnxObjectRegistrationSuccessHandler<NtnxAssetContainer> persistNtnxContainerOnSuccess(NtnxAssetRepository ntnxAssetRepo, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (ntnxAssetContainer, d) -> {
            try {
                ntnxAssetRepo.persistContainer(ntnxAssetContainer, ntnxQueryContext);
                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "CREATED", ntnxQueryContext.getLinkPrefix(), ntnxAssetContainer.getGuid());
                }
                return true;
            } catch (Exception e) {
                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    LOGGER.error("Ntnx Asset Create failed for correlationId: " +  correlationId);
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
                ntnxAssetContainer = null;
                return false;
            }
        };
    }

    /**
     * Cluster variant: persistCluster stores the cluster and its guid forms the link; the log
     * message names clusters rather than assets.
     */
    static NtnxObjectRegistrationSuccessHandler<NtnxAssetCluster> persistNtnxAssetClusterOnSuccess(NtnxAssetRepository ntnxAssetRepo, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (ntnxAssetCluster, d) -> {
            try {
                ntnxAssetRepo.persistCluster(ntnxAssetCluster, ntnxQueryContext);
                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "CREATED", ntnxQueryContext.getLinkPrefix(), ntnxAssetCluster.getGuid());
                }
                return true;
            } catch (Exception e) {
                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    LOGGER.error("Ntnx Asset Cluster Create failed for correlationId: " +  correlationId);
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
                ntnxAssetCluster = null;
                return false;
            }
        };
    }

    /**
     * Group leaf handler. The repository call takes no query context, and only
     * OperationFailedException is caught. Any other exception from persist or from the work item
     * update therefore propagates out of handle instead of producing a false result.
     */
    static NtnxObjectRegistrationSuccessHandler<AssetGroup> persistNtnxAssetGroupOnSuccess(NtnxAssetGroupRepository repository, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (ntnxAssetgroup, d) -> {
            try {
                repository.persist(ntnxAssetgroup);
                if (ntnxQueryContext != null) {
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "CREATED", ntnxQueryContext.getLinkPrefix(), ntnxAssetgroup.getId());
                }
                return true;
            } catch (OperationFailedException e) {
                if (ntnxQueryContext != null) {
                    LOGGER.error("Ntnx Asset Group Create failed for correlationId: " +  correlationId);
                    OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                    opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }

                return false;
            }
        };
    }

    // Registers the group in the group namespace next; it is persisted once that registration succeeds.
    static NtnxObjectRegistrationSuccessHandler<AssetGroup> persistNtnxClstrGroupOnSuccess(NtnxAssetGroupRepository repository, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId, NtnxAccessControlRegistrationService<AssetGroup> ntnxACRegService) {
        return (ntnxAssetGroup, d) -> {
                    // The outcome of this nested registration is not inspected here; the nested
                    // handlers carry it. This handler returns true for any non-null group passed
                    // in.
                    ntnxACRegService.register(ntnxAssetGroup, AccessControlRegistrationObjectConfigurer.NTNX_GROUP_OBJECT_REG_DATA_DTO, NtnxObjectRegistrationSuccessHandler.persistNtnxAssetGroupOnSuccess(repository, ntnxQueryContext, correlationId),
                            NtnxObjectRegistrationFailureHandler.checkNtnxAssetGroupOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
                    return (ntnxAssetGroup != null);
                };
    }

    // Registers the VM in the asset namespace next; it is persisted once that registration succeeds.
    static NtnxObjectRegistrationSuccessHandler<NtnxAsset> persistNtnxClstrVmOnSuccess(NtnxAssetRepository repository, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId, NtnxAccessControlRegistrationService<NtnxAsset> ntnxACRegService) {
        return (ntnxAsset, d) -> {
                   // The nested success handler is the plain VM leaf, so a VM that reaches this
                   // point is persisted once NTNX_ASSET_OBJECT_REG_DATA_DTO registration succeeds.
                   // The same service instance performs every registration in the chain.
                   ntnxACRegService.register(ntnxAsset, AccessControlRegistrationObjectConfigurer.NTNX_ASSET_OBJECT_REG_DATA_DTO, NtnxObjectRegistrationSuccessHandler.persistNtnxAssetOnSuccess(repository, ntnxQueryContext, correlationId),
                            NtnxObjectRegistrationFailureHandler.checkNtnxAssetVmOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
                   return (ntnxAsset != null);
                };
    }

    // Registers the container in the container namespace next; it is persisted once that registration succeeds.
    static NtnxObjectRegistrationSuccessHandler<NtnxAssetContainer> persistNtnxClstrContainerOnSuccess(NtnxAssetRepository repository, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId, NtnxAccessControlRegistrationService<NtnxAssetContainer> ntnxACRegService) {
        return (ntnxAssetContainer, d) -> {
                    // After this registration the container leaf handler stores the container
                    // through persistContainer and links it by its guid.
                    ntnxACRegService.register(ntnxAssetContainer, AccessControlRegistrationObjectConfigurer.NTNX_CONTAINER_OBJECT_REG_DATA_DTO, NtnxObjectRegistrationSuccessHandler.persistNtnxContainerOnSuccess(repository, ntnxQueryContext, correlationId),
                            NtnxObjectRegistrationFailureHandler.checkNtnxAssetContainerOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
                    return (ntnxAssetContainer != null);
                };
    }

    // Registers the VM in the cluster VM namespace, which in turn continues with the asset namespace.
    static NtnxObjectRegistrationSuccessHandler<NtnxAsset> persistAssetvmOnNtnxMgSuccess(NtnxAssetRepository repository, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId, NtnxAccessControlRegistrationService<NtnxAsset> ntnxACRegService) {
        return (ntnxAsset, d) -> {
                    // Start of the VM chain. A VM is first registered with
                    // NTNX_ASSET_CLSTR_VM_OBJECT_REG_DATA_DTO, and that success handler then
                    // registers it with NTNX_ASSET_OBJECT_REG_DATA_DTO. Only success in that
                    // second namespace persists the VM and marks the work item CREATED.
                    ntnxACRegService.register(ntnxAsset, AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLSTR_VM_OBJECT_REG_DATA_DTO, NtnxObjectRegistrationSuccessHandler.persistNtnxClstrVmOnSuccess(repository, ntnxQueryContext, correlationId, ntnxACRegService),
                            NtnxObjectRegistrationFailureHandler.checkNtnxAssetVmClstrOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
                    return (ntnxAsset != null);
                };
    }

    // Registers the container in the cluster container namespace, which in turn continues with the container namespace.
    static NtnxObjectRegistrationSuccessHandler<NtnxAssetContainer> persistAssetContainerOnNtnxMgSuccess(NtnxAssetRepository repository, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId, NtnxAccessControlRegistrationService<NtnxAssetContainer> ntnxACRegService) {
        return (ntnxAssetContainer, d) -> {
                    // Mirrors the VM chain: NTNX_ASSET_CLSTR_CONTAINER_OBJECT_REG_DATA_DTO comes
                    // first, then NTNX_CONTAINER_OBJECT_REG_DATA_DTO, and only then
                    // persistContainer.
                    ntnxACRegService.register(ntnxAssetContainer, AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLSTR_CONTAINER_OBJECT_REG_DATA_DTO, NtnxObjectRegistrationSuccessHandler.persistNtnxClstrContainerOnSuccess(repository, ntnxQueryContext, correlationId, ntnxACRegService),
                            NtnxObjectRegistrationFailureHandler.checkNtnxAssetContainerClstrOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
                    return (ntnxAssetContainer != null);
                };
    }

    /**
     * Replacement handler. The newly registered asset is written with update rather than persist,
     * and the work item is marked UPDATED. After that, existingNtnxAsset, the previous object
     * captured when the handler was built, is unregistered from the asset namespace.
     */
    static NtnxObjectRegistrationSuccessHandler<NtnxAsset> updateNtnxAssetOnSuccess(NtnxAssetRepository ntnxAssetRepo, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId, NtnxAccessControlRegistrationService<NtnxAsset> ntnxACRegService, NtnxAsset existingNtnxAsset) {
        return (ntnxAsset, d) -> {
            try {
                ntnxAssetRepo.update(ntnxAsset, ntnxQueryContext);
                if (ntnxQueryContext != null) {
                    ntnxQueryContext.getOperationResponseWrapper().updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "UPDATED",
                            ntnxQueryContext.getLinkPrefix(), ntnxAsset.getAsset().getId());
                }           
                
                // This runs only after the update and the status change succeed, so an exception
                // from update skips it and the old registration stays. The casts narrow the
                // wildcard-typed default handlers to NtnxAsset. Both receive a null correlation
                // id, so any status they write uses null rather than this request's id.
                ntnxACRegService.unRegister(existingNtnxAsset, AccessControlRegistrationObjectConfigurer.NTNX_ASSET_OBJECT_REG_DATA_DTO,
                        (NtnxObjectUnRegistrationSuccessHandler<NtnxAsset>) NtnxObjectUnRegistrationSuccessHandler.defaultObjectUnRegistrationSuccessHandler(ntnxQueryContext, null),
                        (NtnxObjectUnRegistrationFailureHandler<NtnxAsset>) NtnxObjectUnRegistrationFailureHandler.defaultObjectUnRegistrationFailureHandler(ntnxQueryContext, null));

                return true;
            } catch (Exception ex) {
                if (ntnxQueryContext != null) {
                    // Unlike the other handlers, this one appends the exception message to the log
                    // line, directly after the correlation id with no separator.
                    LOGGER.error("Ntnx Asset POST failed with correlationId: " + correlationId  + ex.getLocalizedMessage());
                    ntnxQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
                }
                ntnxAsset = null;
            }     
            // Reached only from the catch block, because the try block always returns true.
            return false;
        };
    }

    /**
     * Generic fallback that neither persists nor links; it writes a plain SUCCESS status and
     * returns true whether or not a context exists. Its wildcard return type means a caller that
     * needs a concrete type parameter must cast, as updateNtnxAssetOnSuccess does with the
     * unregistration defaults.
     */
    static NtnxObjectRegistrationSuccessHandler<? extends Authorizable> defaultObjectRegistrationSuccessHandler(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        return (registeredObject, registrationDataDto) -> {
            if (ntnxQueryContext != null) {
                OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
                opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "SUCCESS");
            }       
            return true;
        };
    }
}
