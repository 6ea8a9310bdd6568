package com.cyvira.assetserviceclient;

import com.cyvira.assetservicecommon.service.AssetService;

/**
 * Interface for getting the {@link AssetService}
 * 
 */
public interface AssetServiceClient {
    
    /**
     * Implementations decide where the service comes from; the facade resolves it from a Spring
     * context on every call.
     */
    public AssetService getAssetService();    
}
