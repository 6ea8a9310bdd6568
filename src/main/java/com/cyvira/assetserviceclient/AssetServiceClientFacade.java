/*
 * Holds one process-wide client that hands out the asset service through a context wrapper. init
 * must run before getInstance, which otherwise throws IllegalStateException; a later init call
 * returns the existing instance and ignores its argument.
 */
package com.cyvira.assetserviceclient;

import com.cyvira.assetservicecommon.service.AssetService;

/**
 * Class for getting the default implementation of the AssetService
 * 
 */
public class AssetServiceClientFacade implements AssetServiceClient {
           
    private static volatile AssetServiceClient instance;
    private AssetServiceClientContextWrapper assetServiceClientContextWrapper;
    private Object clientLock = new Object();

    public static AssetServiceClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AssetServiceClientFacade.class.getSimpleName() + " must be initialized.");
        }

        return instance;
    }

    public static AssetServiceClient init(AssetServiceClientContextWrapper contextWrapper) {

        // The unlocked check lets repeat calls return fast; a thread that loses the race inside
        // the lock throws rather than getting the instance.
        if (instance == null) {
            synchronized (AssetServiceClientFacade.class) {
                // Check again in case of a race condition
                if (instance != null) {
                    throw new IllegalStateException(AssetServiceClientFacade.class.getSimpleName() + " already initialized. Call getInstance().");
                }
                instance = new AssetServiceClientFacade(contextWrapper);
            }
        }
        return instance;
    }
    
    @Override
    public AssetService getAssetService() {
        // Serializes lookups on a per-instance lock, so concurrent callers fetch the bean one at a
        // time.
        synchronized (clientLock) {
            return assetServiceClientContextWrapper.getAssetService();
        }
    }
    
    private AssetServiceClientFacade(AssetServiceClientContextWrapper contextWrapper) {
        assetServiceClientContextWrapper = contextWrapper;
    }
}
