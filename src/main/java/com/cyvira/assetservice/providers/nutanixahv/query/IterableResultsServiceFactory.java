/*
 * Maps a Nutanix asset resource type to the query service that handles it, so callers can count,
 * page and look up assets through the one NtnxIterableResultsService interface for every type. The
 * four services arrive through constructor injection. getExecutionStrategy picks one per call with
 * a switch, and getDefaultExecutionStrategy returns the VM service when the caller has no type.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * IterableResultsServiceFactory: Defines iterable Factory classes for Nutanix Asset Type
 *
 */
@Component
public class IterableResultsServiceFactory {

    /**
     * One service per supported asset type; the fields are final and set once by the constructor,
     * so each call hands back the same instances.
     */
    private final NtnxAssetVMService ntnxAssetVMService;
    private final NtnxAssetVMGroupService ntnxAssetVMGroupService;
    private final NtnxAssetClusterService ntnxAssetClusterService;
    private final NtnxAssetContainerService ntnxAssetContainerService;

    @Autowired
    public IterableResultsServiceFactory(NtnxAssetVMService ntnxAssetVMService,
                                         NtnxAssetVMGroupService ntnxAssetVMGroupService,
                                         NtnxAssetClusterService ntnxAssetClusterService,
                                         NtnxAssetContainerService ntnxAssetContainerService) {
        this.ntnxAssetVMService = ntnxAssetVMService;
        this.ntnxAssetVMGroupService = ntnxAssetVMGroupService;
        this.ntnxAssetClusterService = ntnxAssetClusterService;
        this.ntnxAssetContainerService = ntnxAssetContainerService;
    }

    /**
     * Get Iterable Services based on asset type
     *
     * @param assetType asset type
     * @return iterable services class
     */
    public NtnxIterableResultsService getExecutionStrategy(NtnxAssetResourceType assetType){
        // A null assetType makes the enum switch throw NullPointerException before any case runs.
        // An enum constant without a case here reaches default and fails with
        // IllegalStateException; it does not fall back to the VM service.
        switch(assetType){
            case NTNX_ASSET_VM:
                return ntnxAssetVMService;

            case NTNX_ASSET_GROUP:
                return ntnxAssetVMGroupService;

            case NTNX_ASSET_CLUSTER:
                return ntnxAssetClusterService;

            case NTNX_ASSET_CONTAINER:
                return ntnxAssetContainerService;

            default:
                throw new IllegalStateException("Invalid asset type specified");
        }
    }

    /**
     * Get default iterable service
     *
     * @return default iterable service class
     */
    public NtnxIterableResultsService getDefaultExecutionStrategy() {
        // This is the same instance that getExecutionStrategy returns for NTNX_ASSET_VM.
        return ntnxAssetVMService;
    }
}
