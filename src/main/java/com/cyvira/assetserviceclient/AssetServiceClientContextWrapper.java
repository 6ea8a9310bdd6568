/*
 * Resolves the asset service bean from a Spring application context held since construction.
 */
package com.cyvira.assetserviceclient;

import com.cyvira.assetservicecommon.service.AssetService;

import org.springframework.context.ApplicationContext;

/**
 * AssetServiceClient wrapper around application context for getting a bean
 *
 */
public class AssetServiceClientContextWrapper {
    
    private ApplicationContext context;
    private static final String ASSET_SERVICE_BEAN_NAME = "defaultAssetService";
    
    public AssetServiceClientContextWrapper(ApplicationContext context) {
        this.context = context;
    }

    public AssetService getAssetService() {
        // Looks the bean up on every call without caching it; a missing bean makes Spring throw
        // NoSuchBeanDefinitionException, and a bean of another type fails the cast.
        return (AssetService) context.getAutowireCapableBeanFactory().getBean(ASSET_SERVICE_BEAN_NAME);
    }
}
