package com.cyvira.assetservice.service;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.exception.AssetServiceException;

/**
 * This is the data structure to hold information about an AssetManager instance.
 */
public class AssetManagerContext extends ReferenceCountedContext
{
    /**
     * The asset manager instance.
     */
    private AssetManager assetManager;

    /**
       * Constructor.
       * @param mgr the assetmanager.
      */
    public AssetManagerContext(final AssetManager mgr)
    {
        // A null manager is allowed; close() then does nothing.
        this.assetManager = mgr;
    }

    /**
       * Getter for the asset manager.
      */
    public AssetManager getAssetManager()
    {
        return this.assetManager;
    }

    /**
       * Override from ReferenceCountedContext.
      */
    @Override
    public void close() throws AssetServiceException
    {
        // Called when the reference-counted entry is discarded, and also directly when a duplicate
        // context loses the putIfAbsent race.
        if(assetManager != null) assetManager.close();
    }

}
