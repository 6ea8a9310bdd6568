package com.cyvira.assetservice.service;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.service.cache.AssetManagerCache;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.Closeable;

/**
 * A utility class to enclose an AssetManager and manage its lifecycle.
 */
public class AssetManagerResource implements Closeable 
{
    /**
     * AssetManagerCache for this class to access internal operations.
     */
    private final AssetManagerCache cache;
    
    /**
     * Session jwt of the user credentials.
     */
    private final String jwt;
    
    /**
     * A workload type.
     */
    private final String workloadName;
    
    /**
     * An asset manager instance.
     */
    private final AssetManager assetManager;
    
    
    /**
     * Constructor.
     * 
     * @param  assetManagerCache the asset manager cache.
     * @param  workloadName workload name.
     * @param  authSubjectManager holder of user credentials.
     * 
     * @throws AssetServiceException if asset manager instance cannot be fetched from cache.
     */
    public AssetManagerResource(final AssetManagerCache assetManagerCache,
            final String workloadName, final AuthorizationSubjectManager authSubjectManager)  
            throws AssetServiceException
    {
        this.cache = assetManagerCache;
        // The jwt is kept so close() can release the same cache key without the subject manager.
        this.jwt = authSubjectManager.getJwt();
        this.workloadName = workloadName;
        // The cache key is the session jwt and workload; close() must release with that same pair,
        // or the reference count for this entry stays raised.
        this.assetManager = cache.getAssetManager(
                authSubjectManager.getAuthorizationContext(),
                authSubjectManager.getPrincipal(), workloadName);
    }

    /**
     * Get the enclosed context. 
     * 
     * @return an asset manager instance.
     */
    public AssetManager getAssetManager() 
    {
        return this.assetManager;
    }

    /**
     * Close to reduce the reference count of the owned asset manager.
     * 
     */
    @Override
    public void close() 
    {
        // Each instance should be closed once; a second close decrements the shared count again.
        cache.releaseAssetManager(jwt, workloadName);
    }
}
