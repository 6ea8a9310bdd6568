/*
 * Unregisters Ntnx clusters, VMs, asset groups and containers through the access-control
 * registration service and removes them from the database. Each public method passes one object to
 * the registration service typed for its class, together with that class's registration-data
 * constant and a pair of handlers. The handlers are built from the shared repositories plus the
 * caller's query context and correlation id. The success handler performs the delete. Every method
 * runs in a Spring transaction that rolls back on any exception, checked ones included, so
 * repository work done inside the call is undone if the call throws.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxAccessControlRegistrationService;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectUnRegistrationFailureHandler;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectUnRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class NtnxAssetUnregisterAndRemoveTransactionService {

    /**
     * Used by the cluster, VM and container handlers below; asset groups use the separate group
     * repository instead.
     */
    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    @Autowired
    private NtnxAssetGroupRepository ntnxAssetGroupRepository;

    /**
     * Four registration services that differ only in their type argument; Spring chooses which
     * bean fills each field by that generic type, so each method below must use the field that
     * matches its object's class.
     */
    @Autowired
    private NtnxAccessControlRegistrationService<NtnxAssetCluster> ntnxACRegServiceCluster;

    @Autowired
    private NtnxAccessControlRegistrationService<NtnxAsset> ntnxACRegServiceAsset;

    @Autowired
    private NtnxAccessControlRegistrationService<AssetGroup> ntnxACRegServiceAssetGroup;

    @Autowired
    private NtnxAccessControlRegistrationService<NtnxAssetContainer> ntnxACRegServiceContainer;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetUnregisterAndRemoveTransactionService.class);

    /**
     * Un-register Cluster from Ram-Service and Remove Cluster from DB.
     * @param ntnxAssetCluster
     * @param ntnxQuerycontext
     * @param correlationId
     */
    @Transactional(rollbackFor = Exception.class)
    public void unregisterAndRemoveNtnxCluster(NtnxAssetCluster ntnxAssetCluster, NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext, String correlationId) {
        // Clusters pair the delete-on-success handler with the generic default failure handler,
        // which needs only the context and correlation id; the cast fixes its type argument to
        // NtnxAssetCluster so it matches this service's handler type.
        ntnxACRegServiceCluster.unRegister( ntnxAssetCluster, 
                AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLUSTER_OBJECT_REG_DATA_DTO, 
                NtnxObjectUnRegistrationSuccessHandler.deleteNtnxClusterOnSuccessHandler(ntnxAssetRepository, ntnxQuerycontext, correlationId), 
                (NtnxObjectUnRegistrationFailureHandler<NtnxAssetCluster>) NtnxObjectUnRegistrationFailureHandler.defaultObjectUnRegistrationFailureHandler(ntnxQuerycontext, correlationId));
    }

    /**
     * Un-register Asset from Ram-Service and Remove Asset from DB.
     * @param ntnxAsset
     * @param ntnxQuerycontext
     * @param correlationId
     */
    @Transactional(rollbackFor = Exception.class)
    public void unregisterAndRemoveNtnxVM(NtnxAsset ntnxAsset, NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext, String correlationId) {
        // VMs get repository-backed handlers on both sides, so the failure path can also consult
        // ntnxAssetRepository, unlike the cluster path.
        ntnxACRegServiceAsset.unRegister(ntnxAsset,
                AccessControlRegistrationObjectConfigurer.NTNX_ASSET_OBJECT_REG_DATA_DTO,
                NtnxObjectUnRegistrationSuccessHandler.deleteNtnxAssetOnSuccess(ntnxAssetRepository, ntnxQuerycontext, correlationId),
                NtnxObjectUnRegistrationFailureHandler.checkNtnxAssetOnFailure(ntnxAssetRepository, ntnxQuerycontext, correlationId));
    }

    /**
     * Un-register Group from Ram-Service and remove Asset
     * group from DB
     * @param ntnxAssetGroup
     * @param ntnxQuerycontext
     * @param correlationId
     */
    @Transactional(rollbackFor = Exception.class)
    public void unregisterAndRemoveNtnxGroup(AssetGroup ntnxAssetGroup, NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext, String correlationId) {
        // Groups are the one case wired to ntnxAssetGroupRepository, for both the success and the
        // failure handler.
        ntnxACRegServiceAssetGroup.unRegister(ntnxAssetGroup,
                AccessControlRegistrationObjectConfigurer.NTNX_GROUP_OBJECT_REG_DATA_DTO,
                NtnxObjectUnRegistrationSuccessHandler.deleteNtnxAssetGroupOnSuccess(ntnxAssetGroupRepository, ntnxQuerycontext, correlationId),
                NtnxObjectUnRegistrationFailureHandler.checkNtnxAssetGroupOnFailure(ntnxAssetGroupRepository, ntnxQuerycontext, correlationId));
    }

    /**
     * Method to un register container from the RAM service and delete the container
     * from the DB.
     * @param ntnxAssetContainer
     * @param ntnxQueryContext
     * @param correlationId
     */
    @Transactional(rollbackFor = Exception.class)
    public void unregisterAndRemoveNtnxContainer(NtnxAssetContainer ntnxAssetContainer, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String correlationId) {
        // Containers are deleted and checked through ntnxAssetRepository, the same repository VMs
        // use, not a container-specific one.
        ntnxACRegServiceContainer.unRegister(ntnxAssetContainer,
                AccessControlRegistrationObjectConfigurer.NTNX_CONTAINER_OBJECT_REG_DATA_DTO,
                NtnxObjectUnRegistrationSuccessHandler.deleteNtnxContainerOnSuccess(ntnxAssetRepository, ntnxQueryContext, correlationId),
                NtnxObjectUnRegistrationFailureHandler.checkNtnxContainerOnFailure(ntnxAssetRepository, ntnxQueryContext, correlationId));
    }
}
